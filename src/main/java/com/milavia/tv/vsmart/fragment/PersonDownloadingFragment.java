/*
 * Lists the videos still downloading, lets the user pause or start them, and in edit mode select
 * rows and delete them. getData loads the whole list from the PersonDownloadCtl singleton. The
 * fragment registers as its observer in initListener and unregisters in onDestroyFragment, so
 * onDataChanged can merge progress updates into mVideoInfoList through updataData. When there is
 * more than one item, a synthetic row with the DOWNLOADING_INFO template sits at index 0, and the
 * selection counts are compared against the list size with that row allowed for. Selection state
 * lives both in deleteInfos and in each item's selected flag, and the NotifyEdit event switches
 * edit mode on or off.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 正在下载
 */
public class PersonDownloadingFragment extends CommonFragment
        implements PersonDownloadCtl.PersonDownloadCtlObserver {

    private static final String TAG = ChannelVideoFragment.class
            .getSimpleName();

    /**
     * These view fields are assigned by the generated ViewBinder and set to null again when it
     * unbinds.
     */
    @BindView(R.id.downloading_delete_container)
    LinearLayout deleteContainer;
    @BindView(R.id.downloading_select_all)
    TextView selectAll;
    @BindView(R.id.downloading_delete)
    TextView delete;

    @BindView(R.id.download_hint)
    RelativeLayout downloadHint;

    /**
     * Rows chosen for deletion. Row clicks, the select-all button and leaving edit mode keep it in
     * step with each item's selected flag. Select-all never puts the header row here.
     */
    private List<VMISVideoPregressInfo> deleteInfos = new ArrayList<>();

    /**
     * The constructor installs the row click listener; viewid chooses which branch runs.
     */
    public PersonDownloadingFragment() {
        mSPClickListener = new IClickListener() {
            @Override
            public void onClick(View v, VMISVideoInfo bean, int viewid) {
                // A null bean is ignored, so no branch below has to check it.
                if (bean == null)
                    return;
                switch (viewid) {
                    case 7:
                        changeFollowState(bean);
                        break;
                    case 8:
                        changeTopicFollowState(bean);
                        break;
                    case 1:
                        // When isPlayingItemClick returns true, nothing is reported and nothing is
                        // played again.
                        if (isPlayingItemClick(bean)) break;
                        // The reported position is the 1-based index in mVideoInfoList, so the
                        // header row, when present, shifts it by one. A bean that is not in the
                        // list gives indexOf -1, which reports "0".
                        STAT.instance().reportTopicClick("collection",
                                "0", bean.getReportId(), String.valueOf(
                                        (mVideoInfoList.indexOf(bean) + 1)),
                                bean.getTemplate(), bean.getStp(), "", "",
                                mContext);
                        int topShow = 0;
                        // The vertical offset given to attachPlay is -(status bar height -
                        // topShow). For example, with a 72px status bar and 52dp equal to 156px,
                        // the offset is +84.
                        if (bean.getInfo() != null
                                && bean.getInfo().is_top_show()) {
                            topShow = FSScreen.dip2px(getContext(), 52);
                        }
                        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().attachPlay(
                                v, mRecyclerView, -(FSScreen.getStatusBarHeight(getContext()) - topShow),
                                getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));


                        Drawable playIconBg = null;
                        // newDrawable().mutate() gives the player its own copy of the row's image,
                        // so changes to it do not show up on the row.
                        if (v instanceof RadioView) {
                            Drawable dr = ((RadioView) v).radioPic.getDrawable();
                            playIconBg = dr.getConstantState().newDrawable().mutate();
                        }
                        FSLogcat.d("tester", " CommonFragment playData");
                        // The page type is set before playData is called.
                        mActivity.setPageType("download");
                        mActivity.playData(bean, playIconBg);
                        break;
                    case 10:
                        STAT.instance().reportEvent("homevideo", "comment",
                                "", "", "", mContext);
                        VideoPlayActivity.start(mContext, bean, mFragmentTag, null);
                        // The static flag is set only after start has been called.
                        VideoPlayActivity.isComeFromComment = true;
                        break;
                    // This reports the same click statistic as the play branch, but opens
                    // VideoPlayActivity instead of the in-list player.
                    case 9:
                        STAT.instance().reportTopicClick("collection",
                                "0", bean.getReportId(), String.valueOf(
                                        (mVideoInfoList.indexOf(bean) + 1)), bean.getTemplate(), bean.getStp(), "", "",
                                mContext);
                        VideoPlayActivity.start(mContext, bean, mFragmentTag, null);
                        break;
                    case 2:
                        // The share URL is stored on the bean before the popup is built from it.
                        bean.setShare(DataUtil.getShareUrl(bean));
                        mSharePopupWindow = new SharePopupWindow(mContext,
                                FSScreen.getScreenWidth(mContext), mRecyclerView.getHeight(), bean,
                                FSShareView.ShareViewPlaceType.MEDIA_INNER, FSShareResultUtils.getShareResultListener());
                        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSharePopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    case 4:
                        // Any popup that is still showing is dismissed first, so only one is open
                        // at a time.
                        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                            mSettingPopupWindow.dismiss();
                            mSettingPopupWindow = null;
                        }

                        // The cast requires the hosting context to be a PersonDownloadActivity.
                        mSettingPopupWindow = new SettingPopupWindow((PersonDownloadActivity) mContext, PersonDownloadingFragment.this);
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.setVideoInfo(bean);
                        mSettingPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    case 14: {
                        // The cast requires the bean to be a VMISVideoPregressInfo; getData and
                        // updataData only put that type into the list. This branch selects the
                        // row.
                        VMISVideoPregressInfo videoPregressInfo = ((VMISVideoPregressInfo) bean);
                        deleteInfos.add(videoPregressInfo);
                        videoPregressInfo.setSelected(true);
                        checkDeleText();
                        break;
                    }
                    case 15: {
                        VMISVideoPregressInfo videoPregressInfo = ((VMISVideoPregressInfo) bean);
                        // Removal uses equals and drops the first match. This branch deselects the
                        // row.
                        deleteInfos.remove(videoPregressInfo);
                        videoPregressInfo.setSelected(false);
                        checkDeleText();
                        break;
                    }
                    // Branches 16, 17 and 20 share the same gate. With no network, a toast is
                    // shown. On a mobile network with the Wi-Fi-only preference set, another toast
                    // is shown. Only otherwise does the controller call run.
                    case 16://暂停
                        if (!FSDevice.Network.isAvailable(mContext)) {
                            Toast.makeText(mContext,
                                    mContext.getResources().getString(R.string.downloading_net_can_not_user),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            if (FSDevice.Network.getType(mContext) == FSDevice.Network.Type.MOBILE && FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                                Toast.makeText(mContext,
                                        mContext.getResources().getString(R.string.downloading_net_mobile),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                PersonDownloadCtl.getInstance().pauseAllDownloading();
                            }
                        }
                        break;
                    case 17://开始
                        if (!FSDevice.Network.isAvailable(mContext)) {
                            Toast.makeText(mContext,
                                    mContext.getResources().getString(R.string.downloading_net_can_not_user),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            if (FSDevice.Network.getType(mContext) == FSDevice.Network.Type.MOBILE && FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                                Toast.makeText(mContext,
                                        mContext.getResources().getString(R.string.downloading_net_mobile),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                PersonDownloadCtl.getInstance().startAllDownloading();
                            }
                        }
                        break;
                    case 20://开始指定
                        if (!FSDevice.Network.isAvailable(mContext)) {
                            Toast.makeText(mContext,
                                    mContext.getResources().getString(R.string.downloading_net_can_not_user),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            if (FSDevice.Network.getType(mContext) == FSDevice.Network.Type.MOBILE && FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                                Toast.makeText(mContext,
                                        mContext.getResources().getString(R.string.downloading_net_mobile),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Only this video's id is passed, so the other downloads are left
                                // as they are.
                                PersonDownloadCtl.getInstance().changeDownloadState(bean.getMis_vid());
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.per_downloading_fragment;
    }

    /**
     * This fragment takes no arguments.
     */
    @Override
    protected void getParams(Bundle arguments) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both preferences are reset to false each time the hosting activity is created.
        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_SHOW_MOBIL_DIALOG, false);
        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_SHOW_MOBIL_TOAST, false);
    }

    @Override
    protected void initViews() {
        // One footer row is reserved. Pull-to-refresh is switched off here and refused again by
        // the handler in initListener.
        mCommonAdapter.setFooterCount(1);
        mPtrLayout.setPullToRefresh(false);

        // The size manager gets the space view and the hint view. The space view is made visible
        // before the asynchronous size query starts.
        mSizeManager = new ContainSizeManager(spaceView, downloadHint);
        spaceView.setVisibility(View.VISIBLE);
        mSizeManager.ansynHandlerSdcardSize();
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's current label serves as the mode. Select all flags every row, the
                // header included, but adds only the non-header rows to deleteInfos. For example,
                // a header plus 3 videos gives 4 flagged rows and 3 entries.
                if (selectAll.getText().equals(getResources().getString(R.string.select_all))) {
                    deleteInfos.clear();
                    for (int i = 0; i < mVideoInfoList.size(); i++) {
                        ((VMISVideoPregressInfo) mVideoInfoList.get(i)).setSelected(true);
                        if (VMISVideoInfo.Template.getTemplate(mVideoInfoList.get(i).getTemplate()) != VMISVideoInfo.Template.DOWNLOADING_INFO) {
                            deleteInfos.add((VMISVideoPregressInfo) mVideoInfoList.get(i));
                        }
                    }
                    // The adapter is refreshed before checkDeleText reads the counts.
                    mCommonAdapter.notifyDataSetChanged();
                    selectAll.setText(getResources().getString(R.string.deselect_all));
                    checkDeleText();
                } else {
                    for (int i = 0; i < mVideoInfoList.size(); i++) {
                        ((VMISVideoPregressInfo) mVideoInfoList.get(i)).setSelected(false);
                    }
                    deleteInfos.clear();
                    mCommonAdapter.notifyDataSetChanged();
                    selectAll.setText(getResources().getString(R.string.select_all));
                    checkDeleText();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection does nothing.
                if (deleteInfos.size() == 0) {
                    return;
                }
                // A one-row list has no header, because getData adds one only for more than one
                // item.
                if (mVideoInfoList.size() == 1) {
                    if (deleteInfos.size() == mVideoInfoList.size()) {
                        showDeleteDialog(getResources().getString(R.string.downloading_delete_all));
                    }
                } else {
                    // With a header, size + 1 == list size means every real row is selected. For
                    // example, a header plus 3 videos with 3 selected shows the delete-all
                    // message; with 2 selected it shows the format string with 2. A single
                    // selection always uses the counted message.
                    if (deleteInfos.size() + 1 == mVideoInfoList.size() && deleteInfos.size() != 1) {
                        showDeleteDialog(getResources().getString(R.string.downloading_delete_all));
                    } else {
                        String content = String.format(getResources().getString(R.string.downloading_delete_select), deleteInfos.size());
                        showDeleteDialog(content);
                    }
                }
            }
        });

        // Tapping the hint switches the activity to the downloaded list.
        downloadHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PersonDownloadActivity) getActivity()).setCurrentDownloaded();
            }
        });

        // clearOnScrollListeners below makes this listener the only one on the list.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logging is skipped once the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    FSLogcat.d(TAG, "onscrollState:" + newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // The top icon shows only while scrolling up past position 8. For example,
                // scrolling up at position 12 shows it, and any downward scroll hides it.
                if (dy < 0 && firstVisibleItem > 8) {
                    mIconTop.setVisibility(View.VISIBLE);
                } else {
                    mIconTop.setVisibility(View.GONE);
                }

                FSLogcat.d(TAG, "onscroll:" + recyclerView.getScrollState());

            }
        };
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void initListener() {
        // This registration is paired with removeObserver in onDestroyFragment, which stops
        // callbacks after the fragment is destroyed.
        PersonDownloadCtl.getInstance().addObserver(this);
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 什么都不干
                return false;
            }
        });
    }

    @Override
    protected void getData(String direction, boolean isINvalid) {
        // Both parameters are ignored; every call reloads the full list.
        List<VMISVideoPregressInfo> videoPregressInfoList = PersonDownloadCtl.getInstance().getDownLoadDate(true);
        mVideoInfoList.clear();
        mVideoInfoList.addAll(videoPregressInfoList);
        // An empty list shows the empty state and hides the delete bar.
        if (mVideoInfoList.size() == 0) {
            mLoadingView.show(VPlusLoadingView.Type.NO_DOWNLOADING_DATA);
            deleteContainer.setVisibility(View.GONE);
        } else {
            // The header row is added only for more than one item. For example, 3 downloads become
            // 4 rows, with the header at index 0.
            if (mVideoInfoList.size() > 1) {
                VMISVideoPregressInfo downloading = new VMISVideoPregressInfo();
                downloading.setTemplate(VMISVideoInfo.Template.DOWNLOADING_INFO.name);
                mVideoInfoList.add(0, downloading);
            }
            mLoadingView.setVisibility(View.GONE);
            mCommonAdapter.notifyDataSetChanged();
        }
        ((PersonDownloadActivity) getActivity()).notifyCanEdit();
    }

    @Override
    protected void onDeleteData(int position, VMISVideoInfo change) {
        // Both conditions lead to the same full reload, because getData ignores the direction.
        if (mVideoInfoList.size() <= 4) {
            getData("up", false);
        }
        if (mVideoInfoList.isEmpty()) {
            getData("first", false);
        }
    }

    @Override
    public void setFragmentTag() {
        // The fragment tag is set to the THEME type.
        mFragmentTag = CommonFragment.FragmentType.THEME;
    }

    @Override
    public void onFailed(Throwable t) {
    }

    @Override
    public void onDataChanged(List<VMISVideoPregressInfo> downloadingInfos) {
        // An empty update is ignored, so it never clears the list.
        if (downloadingInfos.size() == 0) {
            return;
        }
        // After the merge, the header is brought back in line with getData's rule. For example,
        // header, A and B where B arrives with state 2: B is removed, leaving [header, A], and the
        // header is then dropped, leaving [A]. A list holding only the header is cleared to the
        // empty state.
        updataData(mVideoInfoList, downloadingInfos);

        mLoadingView.setVisibility(View.GONE);
        if (mVideoInfoList.size() == 0) {
            mLoadingView.show(VPlusLoadingView.Type.NO_DOWNLOADING_DATA);
            deleteContainer.setVisibility(View.GONE);
        } else if (mVideoInfoList.size() == 1) {
            if (mVideoInfoList.get(0).getTemplate().equals(VMISVideoInfo.Template.DOWNLOADING_INFO.name)) {
                mVideoInfoList.clear();
                mLoadingView.show(VPlusLoadingView.Type.NO_DOWNLOADING_DATA);
                deleteContainer.setVisibility(View.GONE);
            }
        } else {
            if (mVideoInfoList.size() == 2 && mVideoInfoList.get(0).getTemplate().equals(VMISVideoInfo.Template.DOWNLOADING_INFO.name)) {
                mVideoInfoList.remove(0);
            }
        }
        mCommonAdapter.notifyDataSetChanged();
        ((PersonDownloadActivity) getActivity()).notifyCanEdit();
    }

    /**
     * Matching uses contains and indexOf, that is equals. A matched item with state 2 is removed.
     * Otherwise its progress, sizes, rate and state are copied onto the existing object, so that
     * object keeps its selected flag and its place in deleteInfos. An unmatched item is appended
     * at the end unless its state is 2.
     */
    private void updataData(List<VMISVideoInfo> oldData, List<VMISVideoPregressInfo> newData) {
        for (int i = 0; i < newData.size(); i++){
            VMISVideoPregressInfo newInfo = newData.get(i);

            if (oldData.contains(newInfo)) {
                int index = oldData.indexOf(newInfo);
                VMISVideoPregressInfo oldInfo = ((VMISVideoPregressInfo) oldData.get(index));

                if (newInfo.getState() == 2) {
                    oldData.remove(index);
                } else {
                    oldInfo.setProgress(newInfo.getProgress());
                    oldInfo.setDownloadSize(newInfo.getDownloadSize());
                    oldInfo.setRate(newInfo.getRate());
                    oldInfo.setState(newInfo.getState());
                    oldInfo.setTotalSize(newInfo.getTotalSize());
                }
            } else {
                if (newInfo.getState() != 2)
                    oldData.add(newInfo);
            }
        }
    }

    /**
     * This handler runs on each posted NotifyEdit, including the one this fragment posts after a
     * delete. Edit mode turns on only when isEdit is true and isDownload is false. Entering it
     * destroys the floating player and hides its dismiss view.
     */
    @Subscribe
    public void onEditEvent(PersonDownloadActivity.NotifyEdit event) {
        if (event.isEdit && !event.isDownload) {
            deleteContainer.setVisibility(View.VISIBLE);
            mCommonAdapter.setDownloadingEdit(true);

            ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
            mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
            mCommonAdapter.notifyDataSetChanged();
            checkDeleText();
        } else {
            mCommonAdapter.setDownloadingEdit(false);
            deleteContainer.setVisibility(View.GONE);
            mCommonAdapter.notifyDataSetChanged();
            // The flags are cleared before the list is emptied, because deleteInfos is what holds
            // the selected items.
            for (int i = 0; i < deleteInfos.size(); i++) {
                deleteInfos.get(i).setSelected(false);
            }
            deleteInfos.clear();
        }

    }


    /**
     * Sets the delete button's colour and clickability and the select-all label from the counts. A
     * one-row list counts as all selected when its one row is selected. A longer list counts as
     * all selected when deleteInfos size + 1 equals the list size. For example, a header plus 3
     * videos with 3 selected shows deselect_all; with 2 selected it shows select_all in the active
     * colour; with 0 it shows the inactive colour.
     */
    public void checkDeleText() {
        if (mVideoInfoList.size() == 1) {
            if (deleteInfos.size() == mVideoInfoList.size()) {
                delete.setTextColor(getResources().getColor(R.color.download_delete_pre_color));
                delete.setClickable(true);
                selectAll.setText(getResources().getString(R.string.deselect_all));
            } else {
                delete.setTextColor(getResources().getColor(R.color.download_delete_color));
                selectAll.setText(getResources().getString(R.string.select_all));

            }
        } else {
            if (deleteInfos.size() + 1 == mVideoInfoList.size()) {
                delete.setTextColor(getResources().getColor(R.color.download_delete_pre_color));
                delete.setClickable(true);
                selectAll.setText(getResources().getString(R.string.deselect_all));
            } else {
                if (deleteInfos.size() == 0) {
                    selectAll.setText(getResources().getString(R.string.select_all));
                    delete.setTextColor(getResources().getColor(R.color.download_delete_color));
                } else {
                    selectAll.setText(getResources().getString(R.string.select_all));
                    delete.setClickable(true);
                    delete.setTextColor(getResources().getColor(R.color.download_delete_pre_color));
                }
            }
        }
    }

    /**
     * Counts the rows without the DOWNLOADING_INFO template, which is the list size without the
     * header row.
     */
    private int countRealRows() {
        int count = 0;
        for (int i = 0; i < mVideoInfoList.size(); i++) {
            if (VMISVideoInfo.Template.getTemplate(mVideoInfoList.get(i).getTemplate()) != VMISVideoInfo.Template.DOWNLOADING_INFO) {
                count++;
            }
        }
        return count;
    }

    private void showDeleteDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // A one-row list is deleted through deleteAllDownLoadingVideo only when
                        // its row is selected.
                        if (mVideoInfoList.size() == 1) {
                            if (deleteInfos.size() == mVideoInfoList.size()) {
                                PersonDownloadCtl.getInstance().deleteAllDownLoadingVideo();
                                mVideoInfoList.clear();
                                mLoadingView.show(VPlusLoadingView.Type.NO_DOWNLOADING_DATA);
                                mCommonAdapter.notifyDataSetChanged();
                                ((PersonDownloadActivity) getActivity()).resetDownloadNotice();
                            }
                        } else {
                            // When the selection covers every real row (the header, if any, is
                            // not counted), everything is removed through
                            // deleteAllDownLoadingVideo.
                            if (deleteInfos.size() == countRealRows()) {
                                PersonDownloadCtl.getInstance().deleteAllDownLoadingVideo();
                                mVideoInfoList.clear();
                                mLoadingView.show(VPlusLoadingView.Type.NO_DOWNLOADING_DATA);
                                mCommonAdapter.notifyDataSetChanged();
                                ((PersonDownloadActivity) getActivity()).resetDownloadNotice();
                            } else {
                                // A partial delete hands the selection to the controller first,
                                // then removes each selected item from the list by equals.
                                PersonDownloadCtl.getInstance().deleteSelectedVideo(deleteInfos);
                                for (int delIndex = 0; delIndex < deleteInfos.size(); delIndex++) {
                                    mVideoInfoList.remove(deleteInfos.get(delIndex));
                                }
                            }

                        }
                        // Posting edit-off runs onEditEvent's exit branch wherever that handler is
                        // subscribed. After that, the activity's edit state is reset when the host
                        // is a PersonDownloadActivity.
                        PersonDownloadActivity.NotifyEdit editEvent = new PersonDownloadActivity.NotifyEdit();
                        editEvent.isEdit = false;
                        editEvent.isDownload = false;
                        EventBus.getDefault().post(editEvent);
                        if (getActivity() instanceof PersonDownloadActivity) {
                            ((PersonDownloadActivity) getActivity()).resetEditState();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog and keeps the selection.
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onDestroyFragment() {
        // This matches addObserver in initListener.
        PersonDownloadCtl.getInstance().removeObserver(this);
    }

}
