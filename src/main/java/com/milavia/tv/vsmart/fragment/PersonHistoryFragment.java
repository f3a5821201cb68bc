/*
 * Shows the locally stored play history as a feed list and adds an edit mode for removing entries
 * one at a time or all at once. The click listener built in the constructor maps item actions,
 * coded as integer flags, to playback in the floating player, sharing, removal, a settings popup,
 * follow changes or opening the play page. getData rebuilds the whole list from the local database
 * on each call. Single deletes and the delete-all dialog both call it again, so an emptied list
 * switches to the no-history state. The edit toggle, getCurrentState and removals keep the edit
 * label and delete-all button in step with the list.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.xm.ad.adloader.FSPreMediaAdLoader;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PersonHistoryFragment extends CommonFragment {
    @BindView(R.id.title_view)
    TextView titleText;
    @BindView(R.id.left_img)
    ImageView titleBack;
    @BindView(R.id.cancle_text)
    TextView editorText;
    @BindView(R.id.right_img)
    ImageView mDeleteView;
    @BindView(R.id.delete_all)
    TextView deleteAll;


    /**
     * Every item action arrives here with a flag. Null data is ignored, and flags with no case,
     * such as 3, do nothing.
     */
    public PersonHistoryFragment() {
        mSPClickListener = new IClickListener() {
            @Override
            public void onClick(View v, VMISVideoInfo data, int flag) {
                if (data == null) return;
                switch (flag) {
                    case 1:
                        // A click on the item that isPlayingItemClick reports as playing returns
                        // before any ad loader, report or player attach happens.
                        if (isPlayingItemClick(data)) return;
                        mActivity.setView(getAddView());
                        mActivity.setmFSAdLoader(new FSPreMediaAdLoader(mActivity));
                        // The reported position is 1-based, so the third entry reports "3". The
                        // player offset below is the negated sum of the status bar height and the
                        // title height, less 52dp when the item's info is top-shown. For example,
                        // a 72px status bar and a 144px title give -216, or -60 once 156px of top
                        // bar are subtracted.
                        STAT.instance().reportTopicClick("history", "0", data.getReportId(), String.valueOf(mVideoInfoList.indexOf(data) + 1), data.getTemplate(), data.getStp(), "", "", mContext);
                        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().attachPlay(v, mRecyclerView,
                                (int) -(FSScreen.getStatusBarHeight(getContext()) - (
                                        data.getInfo() == null ?
                                                0 : (!data.getInfo().is_top_show() ?
                                                0 :
                                                FSScreen.dip2px(getContext(), 52))) + getResources().getDimension(R.dimen.common_title_view_height)),
                                getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                        // The cover is copied through its constant state and mutated, so the
                        // player gets its own drawable and changes to it leave the list item's
                        // image alone. Views other than RadioView pass null.
                        Drawable drawable = null;
                        if (v instanceof RadioView) {
                            drawable = ((RadioView) v).radioPic.getDrawable().getConstantState().newDrawable().mutate();
                        }
                        FSLogcat.d("dev_a", " CommonFragment playData");
                        mActivity.setPageType("history");
                        mActivity.playData(data, drawable);
                        break;
                    case 2:
                        // The share URL is stored on the item before the popup is built, so the
                        // popup receives data that already carries it.
                        data.setShare(DataUtil.getShareUrl(data));
                        mSharePopupWindow = new SharePopupWindow(mContext, FSScreen.getScreenWidth(mContext), mRecyclerView.getHeight(),
                                data, FSShareView.ShareViewPlaceType.MEDIA_INNER,
                                FSShareResultUtils.getShareResultListener());
                        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSharePopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    case 18:
                        // After the item is marked as not interesting, the delete-all button is
                        // shown only while more than one entry remains in the list.
                        noInterest(data);
                        if (mVideoInfoList.size() <= 1) {
                            deleteAll.setVisibility(View.GONE);
                        } else {
                            deleteAll.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        // Any popup still showing is dismissed and dropped first, so a second
                        // settings popup never stacks on the first.
                        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                            mSettingPopupWindow.dismiss();
                            mSettingPopupWindow = null;
                        }
                        // The context must be a MainActivity or a PersonCollectionActivity; any
                        // other context fails the cast in the else branch.
                        if (mContext instanceof MainActivity) {
                            mSettingPopupWindow = new SettingPopupWindow((MainActivity) mContext, PersonHistoryFragment.this);
                        } else {
                            mSettingPopupWindow = new SettingPopupWindow((PersonCollectionActivity) mContext, PersonHistoryFragment.this);
                        }
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.setVideoInfo(data);
                        mSettingPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                        break;
                    case 7:
                        changeFollowState(data);
                        break;
                    case 8:
                        changeTopicFollowState(data);
                        break;
                    case 9:
                        // Opens the play page for the item after reporting its 1-based position.
                        STAT.instance().reportTopicClick("collection", "0", data.getReportId(), String.valueOf(mVideoInfoList.indexOf(data) + 1), data.getTemplate(), data.getStp(), "", "", mContext);
                        VideoPlayActivity.start(mContext, data, mFragmentTag, null);
                        break;
                    case 10:
                        STAT.instance().reportEvent("homevideo", "comment", "", "", "", mContext);
                        VideoPlayActivity.start(mContext, data, mFragmentTag, null);
                        VideoPlayActivity.isComeFromComment = true;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void initViews() {
        // Refresh is turned off here and again in initListener, because the list comes from the
        // local database and not from a feed request.
        mPtrLayout.setPullToRefresh(false);
        titleText.setText(R.string.history_title_text);
        mDeleteView.setVisibility(View.GONE);
        editorText.setVisibility(View.GONE);
        editorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the mode flag: showing "edit" means the list is not in edit
                // mode yet. Entering edit mode destroys the floating player and hides its dismiss
                // view, so nothing keeps playing while rows can be removed.
                if (editorText.getText().equals(getResources().getString(R.string.edit))) {
                    editorText.setText(getResources().getString(R.string.edit_complete));
                    if (mVideoInfoList.size() <= 1) {
                        deleteAll.setVisibility(View.GONE);
                    } else {
                        deleteAll.setVisibility(View.VISIBLE);
                    }
                    mCommonAdapter.setCommondEdit(true);
                    ((FSPlayView) (mActivity.getFlyingViewScheduler().getmFlyingView())).onDestroy();
                    mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                    mCommonAdapter.notifyDataSetChanged();
                } else {
                    // Leaving edit mode always hides delete-all, whatever the list size.
                    editorText.setText(getResources().getString(R.string.edit));
                    deleteAll.setVisibility(View.GONE);
                    mCommonAdapter.setCommondEdit(false);
                    mCommonAdapter.notifyDataSetChanged();
                }
            }
        });

        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's OK button is what actually deletes anything; this click only asks
                // for confirmation.
                showDeleteDialog(getResources().getString(R.string.history_delete_all));
            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        new FSPageReporter().repotrPage("history", "", mContext);
    }

    @Override
    protected void initListener() {
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull gesture never starts a refresh, so onRefreshBegin
                // stays empty.
                return false;
            }
        });

    }

    /**
     * Returns true only when this call has just left edit mode, so a caller such as a back handler
     * can treat the press as used. It returns false for an empty list or when the list is not
     * being edited, and in both cases changes nothing.
     */
    public boolean getCurrentState() {
        if (mVideoInfoList.size() == 0) {
            return false;
        } else if (editorText.getText().equals(getResources().getString(R.string.edit_complete))) {
            editorText.setText(getResources().getString(R.string.edit));
            deleteAll.setVisibility(View.GONE);
            mCommonAdapter.setCommondEdit(false);
            mCommonAdapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void getParams(Bundle bundle) {

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.history_fragment_layout;
    }

    @Override
    protected void getData(String requestUrl, boolean isUpdate) {
        // The whole history is read and converted on every call, and the list is cleared before it
        // is refilled, so repeated calls never duplicate entries.
        List<VMISVideoInfo> videoInfofromSubscribe = FSDataUtil.historyToVMISVideoInfo(FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true));
        mVideoInfoList.clear();
        // The loading view is hidden first, and the empty branch then replaces it with the
        // no-history state.
        mLoadingView.show(VPlusLoadingView.Type.GONE);
        if (videoInfofromSubscribe.size() != 0) {
            mVideoInfoList.addAll(videoInfofromSubscribe);
            mCommonAdapter.notifyDataSetChanged();
            editorText.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.show(VPlusLoadingView.Type.NO_HISTORY_DATA);
            mCommonAdapter.notifyDataSetChanged();
            editorText.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
            // With no history, the edit, delete and delete-all controls are all hidden, because
            // there is nothing to act on.
            deleteAll.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDeleteData(int position, VMISVideoInfo videoInfo) {
        // When the parent's removal leaves the list empty, a reload switches the screen to the
        // no-history state and hides the controls.
        super.onDeleteData(position, videoInfo);
        if (mVideoInfoList.isEmpty()) {
            getData(null, false);
        }
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.HISTORY;
    }

    @Override
    protected void onDestroyFragment() {

    }


    private void showDeleteDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(getString(R.string.tip))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The database rows go first, but the scan below still walks the in-memory
                        // list. It stops the floating player if shoudStopPlay matches any entry,
                        // and only then does getData clear the list and show the empty state.
                        FSDB.instance().getPlayHistoryAPI().deleteAllHistory();
                        for (int i = 0; i < mVideoInfoList.size(); i++) {
                            if (shoudStopPlay(mVideoInfoList.get(i))) {
                                ((FSPlayView) (mActivity.getFlyingViewScheduler().getmFlyingView())).onDestroy();
                                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                            }
                        }
                        getData(null, false);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    @Subscribe
    public void handleFinishEvent(FSPlayView.PlayFinishedEvent event) {
        mActivity.noPlayerFinish();
    }
}
