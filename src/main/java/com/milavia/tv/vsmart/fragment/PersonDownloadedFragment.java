/*
 * Lists finished downloads taken from PersonDownloadCtl and plays them, shares them or deletes
 * them. Row actions arrive through one click listener keyed by a numeric view id: inline play in
 * the floating player, full play page, share popup, settings popup, and tick or untick in edit
 * mode. The fragment observes the controller and rebuilds the whole list on changes while not
 * editing. NotifyEdit events switch edit mode. Ticked entries collect in deleteInfos, and its size
 * compared with the full list decides the select-all label, the delete prompt and whether
 * everything or only the selection is deleted.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已下载: 下载完成的视频，点击离线播放，编辑模式下可勾选删除
 */
public class PersonDownloadedFragment extends CommonFragment
        implements PersonDownloadCtl.PersonDownloadCtlObserver {

    private View deleteContainer;
    private TextView selectAll;
    private TextView delete;
    private boolean mIsEdit = false;
    /**
     * Entries ticked in edit mode. Every path that adds or removes an entry also sets or clears
     * that entry's selected flag, so the two stay in step.
     */
    private List<VMISVideoPregressInfo> deleteInfos = new ArrayList<>();

    public PersonDownloadedFragment() {
        // The inherited mSPClickListener receives a viewid code naming the action; codes not
        // listed below are ignored.
        mSPClickListener = new IClickListener() {
            @Override
            public void onClick(View v, VMISVideoInfo bean, int viewid) {
                if (bean == null)
                    return;
                switch (viewid) {
                    case 1:
                        // A click is dropped when isPlayingItemClick returns true for this bean.
                        if (isPlayingItemClick(bean)) break;
                        // attachPlay gets the row, the list and two offsets: the status bar height
                        // negated and the feature_bottom_height dimension.
                        mActivity.getFlyingViewScheduler().attachPlay(v, mRecyclerView,
                                -FSScreen.getStatusBarHeight(getContext()),
                                getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                        Drawable playIconBg = null;
                        if (v instanceof RadioView && ((RadioView) v).radioPic.getDrawable() != null) {
                            // The row's picture is copied through its constant state and mutated,
                            // so the player gets its own drawable and changes to it leave the
                            // row's image alone.
                            playIconBg = ((RadioView) v).radioPic.getDrawable().getConstantState().newDrawable().mutate();
                        }
                        mActivity.setPageType("download");
                        mActivity.playData(bean, playIconBg);
                        break;
                    case 9:
                        VideoPlayActivity.start(mContext, bean, mFragmentTag, null);
                        break;
                    case 2:
                        // The share URL is stored on the bean before the popup, which receives
                        // that bean, is built.
                        bean.setShare(DataUtil.getShareUrl(bean));
                        mSharePopupWindow = new SharePopupWindow(mContext,
                                FSScreen.getScreenWidth(mContext), mRecyclerView.getHeight(), bean,
                                FSShareView.ShareViewPlaceType.MEDIA_INNER, FSShareResultUtils.getShareResultListener());
                        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSharePopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    case 4:
                        // An open settings popup is dismissed first, so at most one is showing.
                        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                            mSettingPopupWindow.dismiss();
                        }
                        mSettingPopupWindow = new SettingPopupWindow(getActivity(), PersonDownloadedFragment.this);
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.setVideoInfo(bean);
                        mSettingPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    case 14:
                        ((VMISVideoPregressInfo) bean).setSelected(true);
                        deleteInfos.add((VMISVideoPregressInfo) bean);
                        checkDeleText();
                        break;
                    case 15:
                        ((VMISVideoPregressInfo) bean).setSelected(false);
                        // remove goes through VMISVideoPregressInfo.equals, so it drops the first
                        // entry with the same video id, not necessarily the same object.
                        deleteInfos.remove(bean);
                        checkDeleText();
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

    @Override
    protected void getParams(Bundle arguments) {
    }

    @Override
    protected void initViews() {
        View view = getView();
        deleteContainer = view.findViewById(R.id.downloading_delete_container);
        selectAll = (TextView) view.findViewById(R.id.downloading_select_all);
        delete = (TextView) view.findViewById(R.id.downloading_delete);
        // Pull-to-refresh is off; the list refreshes through controller callbacks and getData
        // calls instead.
        mPtrLayout.setPullToRefresh(false);
        mSizeManager = new ContainSizeManager(spaceView);
        spaceView.setVisibility(View.VISIBLE);
        mSizeManager.ansynHandlerSdcardSize();
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: if fewer than all rows are ticked, tick all; if all are, untick all.
                // Example: 3 of 5 ticked gives select = true, and deleteInfos is rebuilt with all
                // 5. With an empty list, 0 equals 0, so select is false and nothing changes.
                boolean select = deleteInfos.size() != mVideoInfoList.size();
                deleteInfos.clear();
                for (VMISVideoInfo info : mVideoInfoList) {
                    ((VMISVideoPregressInfo) info).setSelected(select);
                    if (select) {
                        deleteInfos.add((VMISVideoPregressInfo) info);
                    }
                }
                mCommonAdapter.notifyDataSetChanged();
                checkDeleText();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteInfos.isEmpty()) {
                    return;
                }
                // Example: 2 of 5 ticked gives the delete-selected text formatted with 2; 5 of 5
                // gives the delete-all text.
                String message = deleteInfos.size() == mVideoInfoList.size()
                        ? getString(R.string.downloading_delete_all)
                        : String.format(getString(R.string.downloading_delete_select), deleteInfos.size());
                showDeleteDialog(message);
            }
        });
    }

    @Override
    protected void initListener() {
        PersonDownloadCtl.getInstance().addObserver(this);
    }

    @Override
    protected void getData(String type, boolean isClear) {
        // The list is rebuilt from the controller on every call; the type and isClear arguments
        // are not used here.
        mVideoInfoList.clear();
        mVideoInfoList.addAll(PersonDownloadCtl.getInstance().getDownLoadDate(false));
        if (mVideoInfoList.isEmpty()) {
            mLoadingView.show(VPlusLoadingView.Type.NO_DOWNLOADED_DATA);
            // With nothing downloaded, the delete bar is hidden along with the list.
            deleteContainer.setVisibility(View.GONE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
        mCommonAdapter.notifyDataSetChanged();
        // The host activity is told to recheck whether editing is possible, since the list may
        // have just become empty or non-empty.
        if (getActivity() instanceof PersonDownloadActivity) {
            ((PersonDownloadActivity) getActivity()).notifyCanEdit();
        }
    }

    /**
     * 下载完成或删除后刷新列表; 编辑中不刷新，以免丢掉勾选
     */
    @Override
    public void onDataChanged(List<VMISVideoPregressInfo> curData) {
        // getView() is checked too, because getData touches views that do not exist before
        // creation or after destruction.
        if (!mIsEdit && getView() != null) {
            getData(REFRESH_TYPE_FIRST, true);
        }
    }

    @Override
    public void onFailed(Throwable e) {
    }

    @Override
    protected void onDeleteData(int index, VMISVideoInfo info) {
        // After a row is deleted, the list is rebuilt from the controller rather than adjusted by
        // index.
        getData(REFRESH_TYPE_FIRST, true);
    }

    @Subscribe
    public void onEditEvent(PersonDownloadActivity.NotifyEdit event) {
        // Edit mode turns on only when the event has both isEdit and isDownload set; any other
        // combination switches it off.
        mIsEdit = event.isEdit && event.isDownload;
        if (mIsEdit) {
            ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
            mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
        } else {
            // Leaving edit mode clears every tick and empties deleteInfos, so the next edit
            // session starts with nothing selected.
            for (VMISVideoPregressInfo info : deleteInfos) {
                info.setSelected(false);
            }
            deleteInfos.clear();
        }
        deleteContainer.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        mCommonAdapter.setDownloadedEdit(mIsEdit);
        mCommonAdapter.notifyDataSetChanged();
        checkDeleText();
    }

    private void checkDeleText() {
        // all needs at least one tick, so an empty list shows the select-all label rather than
        // deselect-all.
        boolean all = !deleteInfos.isEmpty() && deleteInfos.size() == mVideoInfoList.size();
        selectAll.setText(getString(all ? R.string.deselect_all : R.string.select_all));
        delete.setTextColor(getResources().getColor(deleteInfos.isEmpty()
                ? R.color.download_delete_color : R.color.download_delete_pre_color));
    }

    private void showDeleteDialog(String message) {
        new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.tip))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Uses the same count comparison as the prompt, so "delete all" in the
                        // message always leads to deleteAllDownloadedVideo.
                        if (deleteInfos.size() == mVideoInfoList.size()) {
                            PersonDownloadCtl.getInstance().deleteAllDownloadedVideo();
                        } else {
                            PersonDownloadCtl.getInstance().deleteSelectedVideo(deleteInfos);
                        }
                        // Posts an edit-off event on the default EventBus so subscribers leave
                        // edit mode. getData then rebuilds the list, and the activity resets its
                        // own edit state.
                        PersonDownloadActivity.NotifyEdit editEvent = new PersonDownloadActivity.NotifyEdit();
                        editEvent.isEdit = false;
                        editEvent.isDownload = true;
                        EventBus.getDefault().post(editEvent);
                        getData(REFRESH_TYPE_FIRST, true);
                        if (getActivity() instanceof PersonDownloadActivity) {
                            ((PersonDownloadActivity) getActivity()).resetEditState();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = CommonFragment.FragmentType.THEME;
    }

    @Override
    protected void onDestroyFragment() {
        // Pairs the addObserver in initListener, so the controller stops calling back into a
        // destroyed fragment.
        PersonDownloadCtl.getInstance().removeObserver(this);
    }
}
