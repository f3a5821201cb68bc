/*
 * Connects an FSPlay player and a MediaPlayBusiness object to the overlay controls (top bar, foot
 * bar, loading, error, mobile-network, center, done, left bar, slide seek) that the base view
 * builds through the factory overrides. initPlay must run first: it creates the player and
 * business object that almost every later method uses without a null check. Player events
 * (progress, buffering, loading begin and end, errors, seek completion) come in here and are
 * passed to the foot bar, to mReporter stuck and drag reports, and to EventBus events. Control
 * actions arrive through callBack as integer codes and mostly become
 * MediaPlayBusiness.processMessage calls with the same code. mCurrentPos, mIsPrepared and the
 * stuck and drag flags are shared between these callbacks.
 */
package com.milavia.tv.fsplayview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayer.FSPlay;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.business.BusinessFactory;
import com.milavia.tv.fsplayview.business.MediaPlayBusiness;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.BufferingControl;
import com.milavia.tv.fsplayview.control.CenterbarControl;
import com.milavia.tv.fsplayview.control.FootbarControl;
import com.milavia.tv.fsplayview.control.LeftbarControl;
import com.milavia.tv.fsplayview.control.LoadingControl;
import com.milavia.tv.fsplayview.control.PlayDoneControl;
import com.milavia.tv.fsplayview.control.PlayErrorControl;
import com.milavia.tv.fsplayview.control.PlayMobileControl;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.fsplayview.control.ShowMorePopupWindow;
import com.milavia.tv.fsplayview.control.SlideSeekControl;
import com.milavia.tv.fsplayview.control.TopbarControl;
import com.milavia.tv.fsplayview.tools.CommonUtils;
import com.obrilor.share.FSShareResultListener;
import com.obrilor.share.ui.FSShareView;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放组件
 */
public class FunPlayView extends BasePlayView implements BasePlayView.ControlCallBack {
    /**
     * Current play data; replaced by initPlay or setmPlayData and read by most callbacks without a
     * null check.
     */
    private PlayData mPlayData;
    /**
     * Last URL given to waitPlay or play; reused by retry, resolution-independent replays and the
     * mobile-network resume paths.
     */
    private String mPlayUrl = "";
    private BaseViewControl.ScreenMode mScreenMode;
    private MediaPlayBusiness mMediaPlayBusiness;
    /**
     * Total length from the latest progress update or setDuration; returned by getValue(8).
     */
    private int mDuration;
    /**
     * Position from the latest progress update; used as the resume point and as the position in
     * stuck, drag and exit reports.
     */
    private int mCurrentPos;
    /**
     * Set only when a drag start was reported to mReporter, so onSeekComplete ends a drag only
     * after a reported start.
     */
    private boolean mIsDragging = false;
    private PopupWindow mGuiderWindow;
    private ShowMorePopupWindow mShowMorePopupWindow;
    private SharePopupWindow mSharePopupWindow;
    /**
     * Keeps the "play next" banner to one showing per play call.
     */
    private boolean mIsShowPlayNext = false;
    /**
     * Keeps the 30% event to one post per video; play clears it only for a start from position
     * zero, so a resumed play does not post it again.
     */
    private boolean mIsSendThirtyPercentEvent = false;

    /**
     * Highest buffering percentage shown so far; play resets it to zero.
     */
    private int mPercent = 0;

    //是否已经上报卡顿（开始卡顿）
    private boolean mIsStrucking = false;
    //是否是prepared状态了
    private boolean mIsPrepared = false;

    public FunPlayView(Context context) {
        super(context);
    }

    public FunPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void checkGuider() {
    }

    /**
     * 初始化播放参数
     * @param playData 播放数据
     */
    public void initPlay(PlayData playData, OnGetP2PRateListener l) {
        if (playData == null) {
            return;
        }
        mOnGetP2PRateListener = l;

        mPlayData = playData;
        mPlayerRootView = mPlayData.playRootView;
        playRootViewWidth = mPlayData.playRootViewWidth;
        playRootViewHeight = mPlayData.playRootViewHeight;
        mIPlayCallback = mPlayData.playCallback;
        // The player is built on the application context, so it does not hold the activity, and
        // reports back to this view as its listener.
        mFSPlay = new FSPlay( mActivity.getApplicationContext(), mPlayData.playViewContainer, this, 1, mIPlayCallback);
        mFSPlay.setSurfaceViewSize(mPlayData.playRootViewWidth, mPlayData.playRootViewHeight);
        FSLogcat.d("xuxjplayer", "player size->"+mPlayData.playRootViewWidth+"  ,"+mPlayData.playRootViewHeight);

        // The factory may return null, so the controls are attached to the business object only
        // when one was created.
        mMediaPlayBusiness = (MediaPlayBusiness) BusinessFactory.create(mActivity, "media_player");
        if (null != mMediaPlayBusiness) {
            mMediaPlayBusiness.setPlayView(this);
            mMediaPlayBusiness.setmPlayData(mPlayData);

            mMediaPlayBusiness.setTopBarControl(mTopbarControl);
            mMediaPlayBusiness.setFootBarControl(mFootbarControl);
            mMediaPlayBusiness.setLoadingControl(mLoadingControl);
            mMediaPlayBusiness.setErrorControl(mPlayErrorControl);
            mMediaPlayBusiness.setMobileControl(mPlayMobileControl);
            mMediaPlayBusiness.setCenterControl(mCenterControl);
            mMediaPlayBusiness.setPlayDoneControl(mPlayDoneControl);
            mMediaPlayBusiness.setLeftBarControl(mLeftControl);
            mMediaPlayBusiness.initUI();
            // A new session starts from position zero until the first progress update arrives.
            mCurrentPos = 0;

            if (mPlayData.playBackground != null) {
                ((LoadingControl) mLoadingControl).setBackGround(mPlayData.playBackground);
            }
        }

        // Downloaded content may play on a mobile network without the confirmation control.
        if (mPlayData.isDownload) {
            setAllowPlayInMobile(true);
        }

        // Starts watching network changes, which drive the mobile-network and change3GToWifiPlay
        // paths.
        addNetObserver();
    }

    public void setScreenMode(BaseViewControl.ScreenMode l) {
        mScreenMode = l;
    }

    @Override
    public void waitPlay(String url, int historyPosition) {
        // URL and title are updated before the base class prepares playback, so the title shown
        // matches the new URL.
        mPlayUrl = url;
        updateTitle();
        super.waitPlay(url, historyPosition);
        mMediaPlayBusiness.resetFootSeekBar();
    }

    @Override
    public void play(String url, int historyPosition) {
        // No new playback is started while the error overlay is showing; the user has to leave it
        // through retry first.
        if (mPlayErrorControl != null && mPlayErrorControl.isShowing()) {
            return;
        }
        mIsShowPlayNext = false;
        // Buffering feedback starts over, because onBufferingUpdate ignores any percentage at or
        // below the stored one.
        mPercent = 0;
        if (historyPosition == 0) {
            mIsSendThirtyPercentEvent = false;
        }

        // A new play counts as user-started, not as a manual pause.
        mManualPause = false;
        mLoadingControl.hide();
        mPlayDoneControl.hide();

        mPlayUrl = url;
        updateTitle();

        super.play(url, historyPosition);

        mMediaPlayBusiness.resetFootSeekBar();
    }

    public void start() {
        if (mFSPlay == null) {
            return;
        }

        // Playback starts only when the player reports that the current network allows it, such as
        // after mobile playback has been accepted.
        if (mFSPlay.getAllowPlayInThisNet()) {
            FSLogcat.d("BasePlayView", "start() 111");
            mFSPlay.start();
        } else {
            FSLogcat.d("BasePlayView", "this net does't allow start() 111");
        }
    }

    @Override
    protected BaseViewControl getTopbarControl() {
        return new TopbarControl(mActivity, this);
    }

    @Override
    protected BaseViewControl getFootbarControl() {
        return new FootbarControl(mActivity, this);
    }

    @Override
    protected BaseViewControl getBufferingControl() {
        return new BufferingControl(mActivity);
    }

    @Override
    protected BaseViewControl getLoadingControl() {
        return new LoadingControl(mActivity, this);
    }

    @Override
    protected BaseViewControl getPlayErrorControl() {
        return new PlayErrorControl(this);
    }

    @Override
    protected BaseViewControl getPlayMobileControl() {
        return new PlayMobileControl(this);
    }

    @Override
    protected BaseViewControl getLeftControl() {
        return new LeftbarControl(this);
    }

    @Override
    protected BaseViewControl getRightControl() {
        //不使用右侧控件
        return null;
    }

    @Override
    protected BaseViewControl getSlideSeekControl() {
        return new SlideSeekControl(mActivity, this);
    }

    @Override
    protected BaseViewControl getPlayDoneControl() {
        return new PlayDoneControl(this);
    }

    @Override
    protected BaseViewControl getCenterControl() {
        return new CenterbarControl(mActivity, this);
    }

    @Override
    protected void onViewPlayerClick() {
        // Message 17 is sent only once loading has ended, so taps during loading just close popups
        // and post the click event.
        if (mIsPrepared) {
            mMediaPlayBusiness.processMessage(17, null);
        }

        if (mShowMorePopupWindow != null && mShowMorePopupWindow.isShowing()) {
            mShowMorePopupWindow.dismiss();
        }

        if (mFootbarControl != null) {
            ((FootbarControl) mFootbarControl).closeDefinitionWindow();
        }

        EventBus.getDefault().post(new SingleClickEvent());
    }

    @Override
    protected boolean onPlayCompletion() {
        // Passing false dismisses the popups without sending the miniscreen close statistic.
        callBack(39, false);
        FSPlayView.PlayFinishedEvent event = new FSPlayView.PlayFinishedEvent(mPlayData.info, mActivity);
        event.setFsPlayView(this);
        EventBus.getDefault().post(event);
        // Returning true marks the completion as handled here.
        return true;
    }

    @Override
    protected void onProgressUpdate(int curentProgress, int totalProgress) {
        ((FootbarControl) mFootbarControl).updateTime(curentProgress, totalProgress);
        // Stored values feed getValue and are the position used by retry, resolution changes and
        // reports.
        mDuration = totalProgress;
        mCurrentPos = curentProgress;

        Bundle data = new Bundle();
        data.putInt("current_pos", curentProgress);
        data.putInt("total_duration", totalProgress);
        // Forwarded through callBack as code 22, which passes the bundle on to business message
        // 22.
        callBack(22, data);

        // The banner shows when 1 to 5000 progress units remain, it was not already shown, and a
        // later related item exists. Example: 5 related items, curPosition 2: index 3 is shown, or
        // index 4 if index 3 is an ad. With curPosition 3 and index 4 an ad, nothing is shown,
        // since no item follows the ad.
        int ms = totalProgress - curentProgress;
        if (ms > 0 && ms <= 5000 && !mIsShowPlayNext
                && mPlayData.relationVideos != null && (mPlayData.curPosition < (mPlayData.relationVideos.size() - 1))
                && !(mPlayData.curPosition + 2 >= mPlayData.relationVideos.size()
                        && mPlayData.relationVideos.get(mPlayData.curPosition + 1) instanceof FSAdVMISEntity)) {
            // An ad entry is skipped for the title; the condition above ensures index curPosition
            // + 2 exists in this branch.
            if (mPlayData.relationVideos.get(mPlayData.curPosition + 1) instanceof FSAdVMISEntity) {
                ((TopbarControl) mTopbarControl).setPlayNextTitle(mPlayData.relationVideos.get(mPlayData.curPosition + 2).getTitle());
            } else {
                ((TopbarControl) mTopbarControl).setPlayNextTitle(mPlayData.relationVideos.get(mPlayData.curPosition + 1).getTitle());
            }
            ((TopbarControl) mTopbarControl).showPlayNextView(true);
            mIsShowPlayNext = true;
        }

        // Fires once the position passes 30% of the total, rounded, and before the end. Example:
        // total 100000 needs a position above 30000 and below 100000.
        if (totalProgress > curentProgress && curentProgress > Math.round(totalProgress * 0.3) && !mIsSendThirtyPercentEvent) {
            FSPlayView.PlayerTimeThirtyPercentUpEvent event = new FSPlayView.PlayerTimeThirtyPercentUpEvent(mPlayData.info.getVideo_id(), mActivity);
            EventBus.getDefault().post(event);
            mIsSendThirtyPercentEvent = true;
        }
    }

    /**
     * 缓冲进度更新
     */
    @Override
    public void onBufferingUpdate(int percent) {
        // Buffering only moves forward; a repeated or lower percentage is dropped so the bar never
        // shrinks during a play.
        if (percent == mPercent || percent < mPercent) {
            return;
        }

        // Stored and shown values are kept within 0 to 100.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        mPercent = percent;
        ((FootbarControl) mFootbarControl).updateBufferTime(percent);
    }

    @Override
    protected boolean onPlayerTouchEvent(MotionEvent event) {
        // A locked screen consumes no touch gestures, so no slide seeking happens.
        if (mMediaPlayBusiness.ismIsLock()) {
            return false;
        }

        // Slide seeking by gesture works only in full-screen mode; other modes return false.
        if (mMediaPlayBusiness.getScreenMode() == BaseViewControl.ScreenMode.FULL) {
            return !mMediaPlayBusiness.ismIsLock() && ((SlideSeekControl) mSlideSeekControl).onPlayerTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onDoubleClick() {
        // Double-click is ignored while the screen is locked.
        if (mMediaPlayBusiness.ismIsLock()) {
            return;
        }
        super.onDoubleClick();
    }

    @Override
    protected void notifyMethodEx(CallBackMsg info) {
        if (info == null) {
            return;
        }

        // Event type 1 carries stuck start (msgType 0) and stuck end (msgType 1). An end is
        // reported only after a matching start, so an end without a start is ignored.
        if (info.eventType == 1) {
            if (info.msgType == 0) {
                if (mReporter != null) {
                    //上报卡顿
                    mIsStrucking = true;
                    // The stuck start is reported at the last known progress position.
                    mReporter.startStuck(mCurrentPos);
                }
            } else if (info.msgType == 1) {
                if (mReporter != null && mIsStrucking) {
                    //卡顿结束
                    mIsStrucking = false;
                    mReporter.endStuck(info.msgValue);
                }
            }
        }
    }

    @Override
    public void onError(int type, int error) {
        super.onError(type, error);

        if (mReporter == null) {
            return;
        }

        // An error during a reported stall closes it with -1, so the reporter does not keep an
        // open stuck interval.
        if (mIsPrepared && mIsStrucking) {
            //如果错误消息中断的是卡顿，则要上报卡顿完成
            mReporter.endStuck(-1);
            mIsStrucking = false;
        }
    }

    @Override
    public void savePlayHistory(int curentProgress, int totalProgress) {
        // The history bundle always marks the entry as not downloaded and is handled by business
        // message 21.
        Bundle data = new Bundle();
        data.putInt("current_pos", curentProgress);
        data.putInt("total_duration", totalProgress);
        data.putString("play_url", mPlayUrl);
        data.putInt("download_state", 0);

        mMediaPlayBusiness.processMessage(21, data);
    }

    public void setSurfaceViewSize(BaseViewControl.ScreenMode screenMode, int width, int height) {
        if (mFSPlay == null) {
            return;
        }

        // The mode is stored before the business object and the callbacks read it, so callBack
        // cases 0, 5, 35 and 39 see the new mode.
        mScreenMode = screenMode;

        mFSPlay.setSurfaceViewSize(width, height);
        // The player gets both the new surface size and a container-size change notice, so it can
        // lay out the video again.
        mFSPlay.onSurfaceViewContainerSizeChanged(width, height);

        mMediaPlayBusiness.setScreenMode(screenMode);
        // Full screen sends code 40 to the business object and drops the loading background; small
        // and little modes restore the play data's background. Any other mode only resizes.
        if (screenMode == BaseViewControl.ScreenMode.FULL) {
            callBack(40, null);
            setSurfaceViewFullScreenListener();
            ((LoadingControl) mLoadingControl).setBackGround(null);
        } else if (screenMode == BaseViewControl.ScreenMode.SMALL) {
            setSurfaceViewSmallScreenListener();
            ((LoadingControl) mLoadingControl).setBackGround(mPlayData.playBackground);
        } else if (screenMode == BaseViewControl.ScreenMode.LITTLE) {
            setSurfaceViewLittleScreenListener();
            ((LoadingControl) mLoadingControl).setBackGround(mPlayData.playBackground);
        }
    }

    @Override
    protected void change3GToWifiPlay() {
        try {
            // Playback restarts from the last progress position. The history position is set first
            // so the play data agrees with the restart point.
            mPlayData.videoParam.setHistoryPosition(mCurrentPos);
            play(mPlayUrl, mCurrentPos);
        } catch (Exception e) {
            // Errors are only logged, so a failed switch leaves the view as it was.
            FSLogcat.e("BasePlayView", "change3GToWifiPlay error:" + e.getStackTrace());
        }
    }

    @Override
    public void callBack(int type, Object data) {
        FSLogcat.e("type", type + "");
        switch (type) {
            case 0:
                // Code 0 becomes business message 0 in full screen and message 43 otherwise.
                if (mScreenMode == BaseViewControl.ScreenMode.FULL) {
                    mMediaPlayBusiness.processMessage(0, null);
                } else {
                    mMediaPlayBusiness.processMessage(43, null);
                }
                break;
            case 1:
                seekTo(data);
                break;
            case 2:
                //播放/暂停
                mManualPause = !(boolean) data;
                // Data true means play; the manual-pause flag is its inverse, so a user pause is
                // recorded before the player is paused.
                playOrPause((boolean) data);
                mMediaPlayBusiness.processMessage(2, data);
                break;
            case 3:
                // Retry resumes from the last position when playback had progressed; otherwise the
                // stored history position stays as it was.
                if (mCurrentPos > 0) {
                    mPlayData.videoParam.setHistoryPosition(mCurrentPos);
                }
                reTry();
                break;
            case 4:
                if (mFSPlay == null) {
                    break;
                }

                // Before preparation, and when not paused, accepting mobile playback starts
                // loading: retry if no URL is known, else play the URL from zero. Otherwise
                // onMobilePlay continues the existing session.
                if (!mFSPlay.isPrepared() && !mFSPlay.isPause()) {
                    setAllowPlayInMobile(true);
                    if (TextUtils.isEmpty(mPlayUrl)) {
                        reTry();
                    } else {
                        play(mPlayUrl, 0);
                    }
                } else {
                    onMobilePlay();
                }

                break;
            case 5:
                boolean screenLock = (boolean) data;
                // Data true while in little mode records the miniscreen extend statistic before
                // the business message.
                if (mScreenMode == BaseViewControl.ScreenMode.LITTLE && screenLock) {
                    STAT.instance().reportEvent("miniscreen", "extend", "",
                            "", mPlayData.info.getReportId(), mActivity);
                }
                mMediaPlayBusiness.processMessage(5, null);
                break;
            case 6:
                mMediaPlayBusiness.processMessage(6, null);
                break;
            case 7:
                onSlideSeekTo(data);
                break;
            case 10:
                // The base overlays are hidden before the business object handles message 10.
                hideBaseView();
                mMediaPlayBusiness.processMessage(10, null);
                STAT.instance().reportEvent("fullscreen", "recommend", "", "", mPlayData.info.getReportId(), mActivity);
                break;
            case 15:
                mMediaPlayBusiness.processMessage(15, null);
                STAT.instance().reportEvent("fullscreen", "lock", "", "", mPlayData.info.getReportId(), mActivity);
                break;
            case 18:
                mMediaPlayBusiness.processMessage(18, null);
                break;
            case 22:
                mMediaPlayBusiness.processMessage(22, data);
                break;
            case 23:
                mMediaPlayBusiness.processMessage(23, null);
                break;
            case 34:
                //显示更多菜单
                if (mShowMorePopupWindow == null) {
                    // The menu is created once, 43% of the screen wide and full screen height,
                    // then reused. Example: width 1920 gives round(825.6) = 826.
                    double dWidth = CommonUtils.getScreenWidth(mActivity);
                    int nWidth = (int) Math.round(0.43 * dWidth);
                    int nHeight = CommonUtils.getScreenHeight(mActivity);
                    mShowMorePopupWindow = new ShowMorePopupWindow(mActivity, nWidth, nHeight, this);
                }
                mShowMorePopupWindow.showAtLocation(FunPlayView.this, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
                mMediaPlayBusiness.processMessage(34, null);
                break;
            case 35: {
                //分享
                if (mScreenMode == BaseViewControl.ScreenMode.FULL) {
                    STAT.instance().reportEvent("fullscreen", "share", "",
                            "", mPlayData.info.getReportId(), mActivity);
                }
                double dWidth = CommonUtils.getScreenWidth(mActivity);
                int nWidth = (int) Math.round(0.47 * dWidth);
                int nHeight = CommonUtils.getScreenHeight(mActivity);
                mSharePopupWindow = new SharePopupWindow(mActivity, nWidth, nHeight,
                        mPlayData.info, FSShareView.ShareViewPlaceType.PLAYER_INNER, new FSShareResultListener() {

                    @Override
                    public void onWeiBoResult() {
                        // Both share results report the same "share" credit.
                        FSCreditUtils.instance().reportCredit(mActivity.getApplicationContext(), "share", "", "");
                    }

                    @Override
                    public void onQQResult() {
                        FSCreditUtils.instance().reportCredit(mActivity.getApplicationContext(), "share", "", "");
                    }
                });
                mSharePopupWindow.showAtLocation(FunPlayView.this, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
                mMediaPlayBusiness.processMessage(35, null);
                break;
            }
            case 39:
                // Popups are dismissed before the business object handles message 39, so none
                // stays over the closed player.
                if (mSharePopupWindow != null) {
                    mSharePopupWindow.dismiss();
                }

                if (mShowMorePopupWindow != null) {
                    mShowMorePopupWindow.dismiss();
                }

                boolean flag = (boolean) data;
                if (mScreenMode == BaseViewControl.ScreenMode.LITTLE && flag) {
                    STAT.instance().reportEvent("miniscreen", "close", "",
                            "", mPlayData.info.getReportId(), mActivity);
                }
                mMediaPlayBusiness.processMessage(39, null);
                break;
            case 40:
                mMediaPlayBusiness.processMessage(40, null);
                break;
            case 41:
                mMediaPlayBusiness.processMessage(41, data);
                break;
            case 38:
                //切换清晰度
                FSResolution resolution = (FSResolution)data;
                if(resolution != null) {
                    int play_position = mFSPlay.getCurrentPosition();
                    Bundle bun = new Bundle();
                    bun.putString("definition_select", resolution.code);
                    bun.putInt("play_position", play_position);
                    mPlayData.videoParam.setHistoryPosition(play_position);
                    mPlayData.curResolution = resolution;
                    mMediaPlayBusiness.processMessage(38, bun);
                    if (mReporter != null) {
                        mReporter.switchDefinition(play_position, resolution.code);
                    }
                }
                break;
            case 42:
                // The praise state is stored in the play data before it goes to message 42.
                boolean isPraised = (boolean)data;
                mPlayData.info.setPraised(isPraised);
                mMediaPlayBusiness.processMessage(42, isPraised);
                break;
            case 43:
                mMediaPlayBusiness.processMessage(43, null);
                break;
            case 29:
                //开始拖动
                if (mReporter != null) {
                    mReporter.startDrag(mCurrentPos);
                    mIsDragging = true;
                }
                // Dragging clears the manual-pause flag.
                mManualPause = false;
                break;
            case 32:
                change3GToWifiPlay();
                break;
            // Code 30 is deliberately a no-op.
            case 30:
                break;
            case 33:
                // Replays the current URL from the start, resetting the history position first so
                // the business message sees zero.
                mPlayData.videoParam.setHistoryPosition(0);
                play(mPlayUrl, 0);
                mMediaPlayBusiness.processMessage(33, data);
                break;
        }
    }

    @Override
    public int getValue(int valueType) {
        // Code 8 returns the duration and code 9 the current position; any other code returns 0.
        switch (valueType) {
            case 8:
                return mDuration;
            case 9:
                return mCurrentPos;
        }
        return 0;
    }

    /**
     * The loading and mobile overlays are hidden first so the error overlay is the only one shown.
     */
    public void showErrorControl() {
        if (mLoadingControl != null && mLoadingControl.isShowing()) {
            mLoadingControl.hide();
        }
        if (mPlayMobileControl != null && mPlayMobileControl.isShowing()) {
            mPlayMobileControl.hide();
        }
        mPlayErrorControl.show();
    }

    public void updateTitle() {
        mMediaPlayBusiness.updateTitle();
    }

    @Override
    public void onDestroy() {
        // The base class shuts down first; the business object is closed afterwards. Play data
        // must still be set at this point for the reporter branch.
        super.onDestroy();

        mMediaPlayBusiness.close();

        if (mReporter != null) {
            // Outside the player activity the session is reported as an exit, inside it as
            // finished playback, both at the last progress position.
            if (!mPlayData.isPlayerActivity) {
                mReporter.exit(mCurrentPos);
            } else {
                mReporter.finishPlaying(mCurrentPos);
            }
        }
    }

    /**
     * Clears the per-video fields but keeps the play data object and its views; curPosition -1
     * marks no current related item.
     */
    public void clearPlayData() {
        if (mPlayData != null) {
            mPlayData.videoParam = null;
            mPlayData.curPosition = -1;
            mPlayData.resolutions = null;
            mPlayData.curResolution = null;
            mPlayData.isDownload = false;
        }
    }

    @Override
    public void reTry() {
        FSLogcat.d("BasePlayView", "---retry ---");

        // With no player there is nothing to retry, and the error overlay stays.
        if(mFSPlay == null) {
            return;
        }

        if (mPlayErrorControl != null) {
            mPlayErrorControl.hide();
        }

        // A prepared player just resumes; otherwise reloading is left to the play callback.
        // Loading is shown only when that callback exists.
        if (mFSPlay.isPrepared()) {
            //已经是prepare状态了
            mFSPlay.start();
        } else {
            //播放状态下刷新
            if (mIPlayCallback != null) {
                mIPlayCallback.onReTry();
                mLoadingControl.show();
            }
        }
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public MediaPlayBusiness getmMediaPlayBusiness() {
        return mMediaPlayBusiness;
    }

    @Override
    public void onLoadingBegin() {
        // Cleared at loading start, so taps and errors during loading are handled as not prepared.
        mIsPrepared = false;

        // The listener's rate is shown in the loading control both when loading starts and when it
        // ends.
        if (mOnGetP2PRateListener != null) {
            updateRate(mOnGetP2PRateListener.getRate());
        }

        super.onLoadingBegin();
    }

    @Override
    public void onLoadingEnd() {
        if (mOnGetP2PRateListener != null) {
            updateRate(mOnGetP2PRateListener.getRate());
        }

        // The prepared flag is set only after the base class handled the end of loading.
        super.onLoadingEnd();

        mIsPrepared = true;

        if (mReporter == null) {
            return;
        }

        int position = mCurrentPos;
        // If loading ended while the error overlay is up, the reporter gets an error report at the
        // last position instead of a prepared state.
        if (mPlayErrorControl != null && mPlayErrorControl.isShowing()) {
            //如果是失败或者是播放结束触发的此消息，要设置为未开始状态
            mReporter.errorSendReport(position);
        } else {
            // The prepared report uses the play data's history position, the point playback
            // started from.
            mReporter.setPrepareState(mPlayData.videoParam.getHistoryPosition());
        }
    }

    @Override
    protected void changeState(int uiState) {
        // UI state changes are only stored in the business object.
        mMediaPlayBusiness.setmUiState(uiState);
    }

    private void closeGuiderWindow() {
        if (mGuiderWindow != null) {
            mGuiderWindow.dismiss();
        }
    }

    public boolean isLock() {
        return mMediaPlayBusiness.ismIsLock();
    }

    /**
     * Stops the player first, then notifies the play callback as a pause.
     */
    public void stop() {
        if (mFSPlay != null) {
            mFSPlay.stop();
        }

        if (mIPlayCallback != null) {
            mIPlayCallback.onPause();
        }
    }

    public void showPlayDone() {
        if (mPlayDoneControl != null) {
            mPlayDoneControl.show();
        }

        // Marks the stop as a manual pause so playback does not resume by itself.
        mManualPause = true;
    }

    public void showTopbarShowMore(boolean isShow) {
        if (mTopbarControl != null) {
            ((TopbarControl) mTopbarControl).showShowMore(isShow);
        }
    }

    /**
     * Listener for switching between full and small screen modes.
     */
    public interface OnScreenChangedListener {
        public void onFullToSmall();

        public void onSmallToFull();
    }

    public void showDefinitionButton() {
        mMediaPlayBusiness.showDefinitionButton();
    }

    public void updateRate(String rate) {
        ((LoadingControl)mLoadingControl).updateRateTextView(rate);
    }

    public void dismissPopupWindow() {
        if (mShowMorePopupWindow != null) {
            mShowMorePopupWindow.dismiss();
        }

        if (mSharePopupWindow != null) {
            mSharePopupWindow.dismiss();
        }
    }


    /**
     * 可以继承，如果需要在用户手调seekbar释放时候做什么事情就继承实现。
     */
    @Override
    public void onSeekComplete() {
        // The base seek handling runs first. Without a reporter nothing else happens, including
        // the playing event below.
        super.onSeekComplete();

        if (mReporter == null) {
            return;
        }

        // The drag target is the position after the seek.
        mReporter.setDragTarget(getCurrentPos());

        // A drag ended by an error is closed with -1, a normal one with 0; both clear the flag so
        // a later seek does not report it again.
        if (mPlayErrorControl != null && mPlayErrorControl.isShowing()) {
            if (mIsDragging) {
                //如果在拖动过程中发生了错误,则报告seek结束，并且置为无效值
                mReporter.endDrag(-1);
                mIsDragging = false;
            }
        } else {
            if (mIsDragging) {
                //如果拖动结束了，则报告拖动结束
                // 正在拖动中+拖动完成了才可以报告拖动结束
                mReporter.endDrag(0);
                mIsDragging = false;
            }
        }

        //增加消息通知，可能是在改变分辨率的时候开始跳转了,需要通知出去
        dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
    }

    /**
     * Switches to another video without rebuilding the player; the loading overlay and timeout are
     * started and a prepared player is paused until the new source plays.
     */
    public void setmPlayData(PlayData mPlayData) {
        this.mPlayData = mPlayData;
        // New play data resets the position, retry count and 30% flag, since all belong to the
        // previous video.
        mCurrentPos = 0;
        mRetryCount = 0;
        mIsSendThirtyPercentEvent = false;
        if (mMediaPlayBusiness != null) {
            mMediaPlayBusiness.setmPlayData(mPlayData);
        }

        // Each new video sets the mobile-network permission again: allowed for downloads, which
        // also hides the mobile prompt; otherwise the prompt can appear again.
        if (this.mPlayData.isDownload) {
            setAllowPlayInMobile(true);
            if (mPlayMobileControl != null && mPlayMobileControl.isShowing()) {
                mPlayMobileControl.hide();
            }
        } else {
            setAllowPlayInMobile(false);
        }

        if (mPlayData.playBackground != null) {
            ((LoadingControl) mLoadingControl).setBackGround(mPlayData.playBackground);
        }

        if (mLoadingControl != null) {
            // The timeout message is sent together with the loading overlay, so a stalled load can
            // time out.
            mLoadingControl.show();
            sendTimeOutMsg();
        }

        if (mPlayErrorControl != null && mPlayErrorControl.isShowing()) {
            mPlayErrorControl.hide();
        }

        // A player that is still prepared with the old video is paused.
        if (mIsPrepared) {
            playOrPause(false);
        }

        // The wake lock is taken so the screen stays on while the new video loads.
        openWakeLock();
    }

    public PlayData getmPlayData() {
        return mPlayData;
    }

    public void showRelationBtn(boolean isShow) {
        if (mFootbarControl != null) {
            ((FootbarControl) mFootbarControl).showRelationBtn(isShow);
        }
    }

    public boolean isPlaying() {
        // Returns whether loading has ended, not whether the player is running; a paused but
        // prepared player still returns true.
        return mIsPrepared;
    }

    public void updateData(Object data) {

    }
}
