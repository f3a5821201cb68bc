/*
 * Shows the auto-download list by copying the progress list held by the AutoDownloadCtl singleton
 * into the adapter's shared list. The fragment registers as that controller's observer in
 * initListener and removes itself in onDestroyFragment. Every refresh goes through updateData,
 * which either adds a trailing placeholder row or schedules a delayed empty-state check on a
 * Handler. onResume shows a short fading notice about the network and download state, and after a
 * long absence it may delete every download. Pull-to-refresh opens a confirmation dialog whose
 * conform and cancle callbacks end the refresh, and row clicks are routed by a type code to
 * delete, settings, play or restart handling.
 */
package com.milavia.tv.vsmart.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.DownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.dialog.CommonDialog;
import com.milavia.tv.vsmart.dialog.CommonDialogLeft;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.DownLoadView;
import com.milavia.tv.vsmart.widget.DownloadSettingPopupWindow;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DownLoadFragment extends CommonFragment implements View.OnClickListener, AutoDownloadCtl.AutoDownloadCtlObserver, CommonDialog.CommonDialogCallBack, VPlusLoadingView.ILoadingListener {
    private static final String TAG = "DownLoadFragment";
    @BindView(R.id.download_hint)
    TextView mDownloadHint;
    @BindView(R.id.com_fragment_loading)
    VPlusLoadingView mLoaddingView;
    /**
     * The what code of the fade-out message on mAnimationHandler; showNotice cancels it before
     * posting it again.
     */
    private final int DISSMIS_ANIM = 0;
    private DownloadSettingPopupWindow mSettingPopupWindow;
    /**
     * Runs the delayed empty-state check; onActivityCreated and updateData post
     * NO_DATA_UPDATE_NULL to it.
     */
    private DelayShowHandler mDelayShowHandler = new DelayShowHandler();
    /**
     * Shares the value 0 with DISSMIS_ANIM, but the two codes go to different handlers, so they
     * never meet.
     */
    private final int SHOW_NO_DATA = 0;
    private final int NO_DATA_UPDATE_NULL = 1;
    @OnClick(R.id.left_img)
    void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Moves the retry button 15 dp in from its right edge; the cast assumes that its parent is
        // a LinearLayout.
        LinearLayout.LayoutParams layoutParamas = (LinearLayout.LayoutParams) mLoaddingView.mErrorRetry.getLayoutParams();
        layoutParamas.setMargins(0, 0, FSScreen.dip2px(mContext, 15), 0);
        // Starts the 700 ms empty-state timer; if data arrives first, updateData removes this
        // message.
        mDelayShowHandler.sendEmptyMessageDelayed(NO_DATA_UPDATE_NULL, 700);
        mLoaddingView.setLoadingListener(this);
        // retry() makes this same call, so the loading view's retry button repeats this start-up
        // step.
        AutoDownloadCtl.getInstance().shouldStartNewDownload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any notice left over from an earlier visit; showNotice sets the alpha back to 1.
        mDownloadHint.setAlpha(0);
        if (!AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) { // not on wifi
            showNotice(getResources().getString(R.string.download_notice_no_net));
        } else {
            // The stale-visit wipe applies only when the controller reports a nonzero maximum
            // size, and a visitTime of 0 means no visit was ever stored, so the first visit never
            // wipes anything.
            if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() != 0) {
                long visitTime = FSPreference.instance().getLong(FSPreference.PrefID.PREF_VISIT_DOWNLOAD);
                if(visitTime != 0){
                    // last visit more than five days ago
                    if( (System.currentTimeMillis() - visitTime) > 1000*60*60*24*5) {
                        showNotice(String.format(getResources().getString(R.string.download_notice_auto_replace), AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE()));
                        // After every video is deleted, each list item for which shoudStopPlay
                        // holds tears down the floating player and hides its dismiss view, because
                        // the player's file is gone.
                        AutoDownloadCtl.getInstance().deleteAllVideo();
                        List<VMISVideoInfo> list = mVideoInfoList;
                        for (VMISVideoInfo vmisVideoInfo : list) {
                            if (shoudStopPlay(vmisVideoInfo)) {
                                ((FSPlayView) ((MediaBaseFragmentActivity) getActivity()).
                                        getFlyingViewScheduler().getmFlyingView()).onDestroy();
                                ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                            }
                        }
                        // Stores the visit time before returning early; that return also skips
                        // updateData for this resume.
                        FSPreference.instance().putLong(FSPreference.PrefID.PREF_VISIT_DOWNLOAD,System.currentTimeMillis());
                        return;
                    }
                }
            }
            // Notice priority: an active download with a nonzero count comes first, then a
            // finished-download message; if neither holds, no notice appears.
            int downloadingSize = AutoDownloadCtl.getInstance().getDownloadingSize();
            if (AutoDownloadCtl.getInstance().isDownloading() && downloadingSize != 0) {
                showNotice(String.format(getResources().getString(R.string.download_notice_downloading), downloadingSize));
            } else if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() != 0
                    && AutoDownloadCtl.getInstance().hasDownloadedSuccessed()) {
                showNotice(getResources().getString(R.string.download_notice_downioaded));
            }
        }
        // Each resume refreshes the visit time, and the list is then rebuilt from the controller's
        // current snapshot.
        FSPreference.instance().putLong(FSPreference.PrefID.PREF_VISIT_DOWNLOAD,System.currentTimeMillis());
        updateData(AutoDownloadCtl.getInstance().getVMISVideoPregressInfos());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {
        // Reserves one footer slot in the shared adapter.
        mCommonAdapter.setFooterCount(1);
    }

    @Override
    protected void initListener() {
        AutoDownloadCtl.getInstance().addObserver(this);
        // Pulling never reloads directly; clearAllAndStartNew opens a dialog, and the refresh
        // indicator is closed only in conform or cancle.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                clearAllAndStartNew();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The inherited mLoadingView gets empty callbacks, while the mLoaddingView bound here
        // routes to this fragment's retry and option.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
            }

            @Override
            public void option() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Played videos are purged when the fragment is destroyed.
        AutoDownloadCtl.getInstance().deletePlayedVideo();
    }

    @Override
    protected void onDestroyFragment() {
        // Removes the observer added in initListener, so the singleton stops calling back into
        // this fragment.
        AutoDownloadCtl.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(final List<VMISVideoPregressInfo> list) {
        updateData(list);
        return;
    }


    private void updateData(List<VMISVideoPregressInfo> list){

        // The adapter's list is replaced wholesale by the given snapshot.
        mVideoInfoList.clear();
        mVideoInfoList.addAll(list);

        // Empty input restarts the 700 ms timer, so a burst of empty updates ends in a single
        // judgeAndShowError call.
        if (list.size() == 0) {
            mDelayShowHandler.removeMessages(NO_DATA_UPDATE_NULL);
            mDelayShowHandler.sendEmptyMessageDelayed(NO_DATA_UPDATE_NULL,700);
        } else {
            // Non-empty input cancels the pending check and appends a placeholder row titled with
            // the no_data string. For example, three downloads give four rows, the last being that
            // placeholder, and the overlay is hidden.
            mDelayShowHandler.removeMessages(NO_DATA_UPDATE_NULL);
            VMISVideoInfo mNullInfo = VMISVideoInfoFactory.getNoDataUpdateInfo();
            String title = mContext.getString(R.string.no_data);
            mNullInfo.setTitle(title);
            mVideoInfoList.add(mNullInfo);
            onError(VPlusLoadingView.Type.GONE);
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(Throwable tr) {
        // Failures change the overlay only when the controller holds no items; otherwise the
        // current list stays on screen.
        if (AutoDownloadCtl.getInstance().getVMISVideoPregressInfos().size() == 0) {
            if (AutoDownloadCtl.getInstance().getCurrentNetAction().isAvailable()) {
                onError(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                onError(VPlusLoadingView.Type.ERROR_NO_NET);
            }
        }
    }

    @Override
    public void conform() {
        // Dialog confirm ends the refresh, deletes every download and stops the floating player;
        // the casts require the host to be a MediaBaseFragmentActivity.
        mPtrLayout.refreshComplete();
        AutoDownloadCtl.getInstance().deleteAllVideo();
        ((FSPlayView) ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().getmFlyingView()).onDestroy();
        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
    }

    @Override
    public void cancle() {
        // Dialog cancel only closes the pull-to-refresh indicator.
        mPtrLayout.refreshComplete();
    }

    /**
     * NO_DATA_UPDATE_NULL ends in judgeAndShowError, which picks the overlay from the Wi-Fi state
     * and the auto-download switch.
     */
    class DelayShowHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_NO_DATA:
                    onError(VPlusLoadingView.Type.ERROR_NO_DATA);
                    break;
                case NO_DATA_UPDATE_NULL:
                    judgeAndShowError();
                    break;
            }
        }
    }

    @Override
    public void retry() {
        // The loading view's retry reruns the controller's start check, the same call made in
        // onActivityCreated.
        AutoDownloadCtl.getInstance().shouldStartNewDownload();
    }

    @Override
    public void option() {
        // The loading view's option button opens personal settings with a slide-in transition.
        PersonSettingActivity.start(getActivity());
        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    /**
     * Picks the dialog: on Wi-Fi with auto-download off, or when off Wi-Fi, a CommonDialogLeft
     * with a continue button; on Wi-Fi with it on, a CommonDialog. Each dialog takes this fragment
     * as its callback, so conform or cancle finishes the refresh.
     */
    private void clearAllAndStartNew() {
        if(AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) {
            if(!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH)){
                String msgString = getResources().getString(R.string.download_dialog_load_new_download_not_open);
                Dialog dialog = new CommonDialogLeft(getContext(), this, msgString, getString(R.string.download_dialog_button_load_new_cancle),
                        getString(R.string.download_dialog_button_continue));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            } else {
                String msgString = getResources().getString(R.string.download_dialog_load_new);
                Dialog dialog = new CommonDialog(getContext(), this, msgString, getString(R.string.download_dialog_button_load_new_cancle),
                        getString(R.string.download_dialog_button_load_new_continue));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        } else {
            String msgString = getResources().getString(R.string.download_dialog_load_new_no_net);
            Dialog dialog = new CommonDialogLeft(getContext(), this, msgString, getString(R.string.download_dialog_button_load_new_cancle),
                    getString(R.string.download_dialog_button_continue));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    }

    /**
     * Not on Wi-Fi gives ERROR_NO_NET_DOWNLOAD, and Wi-Fi with the switch off gives
     * ERROR_NO_DATA_DOWNLOAD. Otherwise the type is ERROR_NO_NET, which onError shows as
     * ERROR_NO_NET_DOWNLOAD.
     */
    private void judgeAndShowError(){
        if (!AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) { // not on wifi
            onError(VPlusLoadingView.Type.ERROR_NO_NET_DOWNLOAD);
        } else if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH)) {
            onError(VPlusLoadingView.Type.ERROR_NO_DATA_DOWNLOAD);
        } else {
            onError(VPlusLoadingView.Type.ERROR_NO_NET);
        }
    }

    /**
     * GONE hides the overlay and turns pull-to-refresh back on, while every other type turns
     * pulling off. ERROR_NO_DATA_DOWNLOAD and ERROR_NO_DATA are shown as given, and any other type
     * shows ERROR_NO_NET_DOWNLOAD.
     */
    private void onError(VPlusLoadingView.Type type) {
        if (type == VPlusLoadingView.Type.ERROR_NO_DATA_DOWNLOAD) {
            mPtrLayout.setEnabled(false);
            mLoaddingView.show(VPlusLoadingView.Type.ERROR_NO_DATA_DOWNLOAD);
        }
        else if (type == VPlusLoadingView.Type.GONE) {
            mPtrLayout.setEnabled(true);
            // INVISIBLE rather than GONE keeps the overlay's layout space.
            if (mLoaddingView.getVisibility() != View.INVISIBLE) {
                mLoaddingView.setVisibility(View.INVISIBLE);
            }

        } else if(type == VPlusLoadingView.Type.ERROR_NO_DATA){
            mPtrLayout.setEnabled(false);
            mLoaddingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
        }
        else {
            mPtrLayout.setEnabled(false);
            mLoaddingView.show(VPlusLoadingView.Type.ERROR_NO_NET_DOWNLOAD);
        }

    }

    /**
     * When DISSMIS_ANIM arrives, the hint text fades to transparent over 500 ms.
     */
    Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISSMIS_ANIM) {
                ObjectAnimator dissmis = ObjectAnimator.ofFloat(mDownloadHint, "alpha", 0);
                dissmis.setDuration(500);
                dissmis.start();
            }
        }
    };

    /**
     * Removing the pending fade first restarts the 3 s timer, so a second notice stays fully
     * visible for its own 3 s instead of fading on the first one's schedule.
     */
    private void showNotice(String str) {
        mAnimationHandler.removeMessages(DISSMIS_ANIM);
        mDownloadHint.setText(str);
        mDownloadHint.setAlpha(1);
        mAnimationHandler.sendEmptyMessageDelayed(DISSMIS_ANIM,3000);
    }



    /**
     * Callbacks from the download settings popup: collection, interest and report take action,
     * while download and noInterest do nothing.
     */
    SettingPopupWindow.ISettingListener mSettingListener = new SettingPopupWindow.ISettingListener() {
        @Override
        public void download(VMISVideoInfo info) {

        }

        @Override
        public void collection(VMISVideoInfo info) {
            changeColectionState(info);
        }

        @Override
        public void noInterest(VMISVideoInfo info) {

        }

        @Override
        public void interest(VMISVideoInfo info) {
            changeLikeState(info);
        }

        @Override
        public void report(VMISVideoInfo info) {
            DownLoadFragment.this.report(info);
        }
    };

    @Override
    public void changeLikeState(VMISVideoInfo info) {
        // Likes are keyed by mis_vid. An existing PersonLike row means unlike: FSLikeUtils reports
        // the removal, the item is marked not praised and the row is deleted. Otherwise a like
        // stat event and a like report are sent, the item is marked praised and a new row is
        // stored.
        PersonLike like = FSDB.instance().getPersonLikeAPI().getLikeById(info.getMis_vid());
        if(like != null){
            FSLikeUtils.reportDelLikeState(info.getMis_vid(), info.getTemplate());
            if(info != null && info.getVideo_id().equals(info.getVideo_id())) {
                info.setPraised(false);
                FSDB.instance().getPersonLikeAPI().deletePersonLike(info.getMis_vid());
            }

        } else {
            //add like --> stat
            STAT.instance().reportEvent("homevideo", "like", info.getTemplate(),
                    "", info.getReportId(), getContext());
            FSLikeUtils.reportLikeState(info.getMis_vid(), info.getTemplate());
            if(info != null && info.getVideo_id().equals(info.getVideo_id())) {
                info.setPraised(true);
                like = new PersonLike();
                like.setId(info.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(like);
            }
        }
    }

    @Override
    public boolean changeColectionState(VMISVideoInfo info) {
        // The collection entry is keyed by mis_vid and title; the method returns true when the
        // item is now collected and false when it was removed.
        if (FSDB.instance().getMyCollectionAPI().getMyCollection(info.getMis_vid(), info.getTitle()) != null){
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(info.getMis_vid(), info.getTitle());
            return false;
        } else {
            FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfoToCollection(info));
            return true;
        }
    }
    @Subscribe
    public void handleFinishEvent(FSPlayView.PlayFinishedEvent event) {
        mActivity.noPlayerFinish();
    }

    {
        // The instance initializer replaces the inherited row listener. Types 5, 4 and 1 are
        // handled here, and any other type goes to mIClickListener once the item has a title.
        mSPClickListener = new IClickListener() {
            @Override
            public void onClick(View view, VMISVideoInfo info, int type) {
                switch (type){
                    case 5: // delete item
                        ((FSPlayView)((MediaBaseFragmentActivity)getActivity()).getFlyingViewScheduler().getmFlyingView()).onDestroy();
                        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                        AutoDownloadCtl.getInstance().deleteVideo(info);
                        AutoDownloadCtl.getInstance().shouldStartNewDownload();

                        if(!AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()){ // not on wifi
                            showNotice(getResources().getString(R.string.download_notice_no_net));
                        } else {
                            // On Wi-Fi, a zero maximum size shows the del_item_not_start notice; a
                            // nonzero one shows nothing.
                            if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() == 0) {
                                showNotice(getResources().getString(R.string.download_notice_del_item_not_start));
                            }
                        }
                        break;
                    case 4: // download setting
                        // Items with an empty title get a toast and no popup.
                        if(TextUtils.isEmpty(info.getTitle())){
                            ToastUtil.show(mContext, "请等待下载开始，再进行更多操作");
                            return;
                        }
                        // The cast requires the host context to be a DownloadActivity; the popup
                        // opens at the bottom-left of root.
                        mSettingPopupWindow = new DownloadSettingPopupWindow((DownloadActivity)mContext,mSettingListener);
                        mSettingPopupWindow.setVideoInfo(info);
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                        break;
                    case 1: // play item
                        // Play acts only on an item other than the one already playing. An item at
                        // 100% needs both a task and an existing file, or else it gets a toast,
                        // and an item whose state is -1 has startDownloadVideo called for it
                        // instead.
                        if(!isPlayingItemClick(info)) {
                            VMISVideoPregressInfo vmisVideoPregressInfo = (VMISVideoPregressInfo) info;
                            if(vmisVideoPregressInfo.getProgress() == 100){
                                DownloadTask downloadTask = AutoDownloadCtl.getInstance().getDownloadTask(vmisVideoPregressInfo.getMis_vid());
                                if(downloadTask == null){
                                    ToastUtil.show(getContext(),getResources().getString(R.string.download_toast_no_file));
                                    return;
                                }
                                File file = new File(downloadTask.getFilePath());
                                if(!file.exists()){
                                    ToastUtil.show(getContext(),getResources().getString(R.string.download_toast_no_file));
                                    return;
                                }
                                // The reported position is one-based and is added before the
                                // string concatenation, so the first row sends "1".
                                STAT.instance().reportTopicClick("free", "0", info.getReportId(), mVideoInfoList.indexOf(info)+1 + "", info.getTemplate(), info.getStp(), "", "",mContext);
                                // The player is moved up by the status bar plus the tab indicator
                                // height; for example, 24 px + 48 px gives -72.
                                float translationY = -(FSScreen.getStatusBarHeight(getContext()) + getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height));
                                ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().attachPlay(view, mRecyclerView, (int) translationY, getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                                Drawable coverDrawable = null;
                                if(view instanceof DownLoadView) {
                                    DownLoadView downLoadView = (DownLoadView)view;
                                    if(downLoadView.downloadPic.getDrawable() != null){
                                        // The player gets a mutated copy of the row's cover, so
                                        // changes made to it do not alter the row's image.
                                        coverDrawable = downLoadView.downloadPic.getDrawable().getConstantState().newDrawable().mutate();
                                    }
                                }
                                mActivity.setPageType("download");
                                mActivity.playData(info, coverDrawable);
                                // The item is marked as played once playback has been started.
                                AutoDownloadCtl.getInstance().setTagPlayed(info);
                            } else if (vmisVideoPregressInfo.getState() == -1) {
                                AutoDownloadCtl.getInstance().startDownloadVideo(info.getMis_vid());
                            }
                        }
                        break;
                    default:
                        if(TextUtils.isEmpty(info.getTitle())){
                            ToastUtil.show(mContext, "请等待下载开始，再进行更多操作");
                            return;
                        }
                        mIClickListener.onClick(view,info, type);
                        break;
                }
            }
        };
    }

    @Override
    protected void getData(String pageId, boolean refresh) {

    }

    @Override
    public void setFragmentTag() {

    }

    @Override
    protected int getFragmentLayoutId() {
        // Layout inflated for this fragment; it must contain the ids that the view binder looks
        // up.
        return R.layout.download_fragment;
    }

    @Override
    protected void getParams(Bundle bundle) {

    }

    @Override
    public void onClick(View view) {

    }
}
