/*
 * Hosts an FSPlayView player and drives it through the FSStreamer singleton. playData clears
 * mPlayData, rebuilds its VideoParam and the report keeper, and then takes one of three paths. It
 * plays a local download file, routes a VIDEO template through loadAD's pre-roll ad, or asks
 * FSStreamer directly for a video or media URL. mStreamCallback receives that URL and starts the
 * player on the UI thread, while mPlayCallback relays the player's start, pause, seek, release and
 * retry back to FSStreamer. Orientation is shared between setLandscapeMode/setPortraitMode,
 * onConfigurationChanged (which resizes the player) and PlayerOrientationEventListener. Commands
 * arrive as local broadcasts, handled only while the activity is in front, and as EventBus events
 * registered in onCreate and unregistered in onDestroy.
 */
package com.milavia.tv.vsmart.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.tools.CommonUtils;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.HotPlayFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.play.PlayParam;
import com.milavia.tv.vsmart.play.StreamCallback;
import com.milavia.tv.vsmart.playcontrol.RelationPopupWindow;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSPreMediaAdLoader;
import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.adview.FSPreMediaView;
import com.milavia.xm.ad.fsadview.FSRewardVideoView;
import com.milavia.xm.ad.listener.FSPreMediaADListener;
import com.obrilor.http.FSHttpParams;
import com.obrilor.share.DataUtil;
import com.obrilor.video.fudid.FSUdid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class MediaBaseFragmentActivity extends BaseFragmentActivity {
    /**
     * Tag for the ad-loading logs in loadAD; the other log calls pass their own literal tags.
     */
    private final String TAG = "MediaBaseFragmentActivity";

    /**
     * Gives the player a formatted transfer rate for FSStreamer's current task; when there is no
     * current task it returns the fixed text 0B/s, so the view still gets a string to show.
     */
    protected BasePlayView.OnGetP2PRateListener mOnGetP2PRateListener = new BasePlayView.OnGetP2PRateListener() {
        @Override
        public String getRate() {
            if (FSStreamer.getInstance().getCurrTask() != null) {
                return DataUtil.getFormatRate(FSStreamer.getInstance().getCurrTask().getRate());
            }
            return "0B/s";
        }
    };
    /** 播放相关数据对外提供一个访问对象名称 */
    protected PlayData mPlayData = new PlayData();
    /** 横竖屏是否全屏标识 */
    protected boolean mIsFullScreen = false;
    /** 悬浮播放控制类 **/
    protected FlyingViewScheduler mFlyingViewScheduler = new FlyingViewScheduler();
    /** 是否为请求列表页面 */
    protected static CommonFragment.FragmentType mFragmentType;
    /** 播放控制类 **/
    protected FSPlayView mPlayerView;
    /** 剧目列表切换展示控制器 */
    protected RelationPopupWindow mRelationPopupWindow;
    /**
     * False here; when true, a finished stream goes to playNext and a stop event finishes the
     * activity, instead of tearing down the inline player through noPlayerFinish. playData copies
     * it into mPlayData.isPlayerActivity.
     */
    protected boolean mIsPlayerActivity = false;
    /** 播放器上报辅助类 **/
    protected PlayReportKeeper mReporter;
    /** 播放器横竖切换控制辅助类 **/
    protected PlayerOrientationEventListener mPlayerOrientationEventListener;
    /**
     * Cleared by the first onPause, so the onResume that directly follows creation never calls
     * mPlayerView.onResume(); only later resumes do.
     */
    private boolean mIsFirstTime = true;
    /**
     * Marks a rotation requested from code (setPortraitMode, or setLandscapeMode without lock)
     * that has not yet been completed by a configuration change; onConfigurationChanged then
     * re-enables the orientation listener and clears the flag. Writes are made inside
     * synchronized(this).
     */
    protected boolean isPlayerClick = false;
    /**是否是连播*/
    protected boolean mIsLian = false;
    /**
     * When this view exists and is GONE, the player counts as dismissed: onConfigurationChanged
     * forces portrait, and the orientation listener ignores every rotation.
     */
    protected FlyingViewSlideToDismiss mSlideToDismiss;
    /**
     * While true, onResume skips resuming the player; onResume clears it unconditionally
     * afterwards, so it affects only one resume.
     */
    protected boolean mIsNewiIntent = false;
    /** 播放器窗口宽度 */
    protected int mPlayRootViewWidth;
    /** 播放器窗口高度 */
    protected int mPlayRootViewHeight;
    /**
     * True from onPause until the next onResume; while set, onConfigurationChanged does not
     * re-enable the orientation listener.
     */
    private boolean mIsPaused = false;
    /**
     * When true, the next onResume does not resume the player, and playData rebuilds the view with
     * initPlayView instead of reusing it; onResume resets it to false.
     */
    protected boolean mIsTopicReturn = false;
    /**
     * Configuration captured in onPause; onResume compares its orientation with the current one
     * and replays onConfigurationChanged when they differ or when nothing was captured.
     */
    private Configuration mCurConfiguration = null;
    private int mSec;

    /**
     * Relays player lifecycle to FSStreamer: start restarts the stream, pause and stop both pause
     * it, release deletes the task by info hash, seek forwards the second offset and retry
     * re-requests the current media. Buffering is ignored.
     */
    protected IPlayCallback mPlayCallback = new IPlayCallback() {
        @Override
        public void onStart() {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().reStart();
                FSLogcat.d("IPlayCallback",
                        "onStart()");
            }
        }

        @Override
        public void onPause() {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().pause();
                FSLogcat.d("IPlayCallback",
                        "onPause()");
            }
        }

        @Override
        public void onBuffing() {
        }

        @Override
        public void onStop() {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().pause();
                FSLogcat.d("IPlayCallback",
                        "onStop()");
            }
        }

        @Override
        public void onRelease() {
            // The info hash used here is the one stored into videoParam by onRecievePlayURL;
            // without a videoParam no delete is issued.
            if (FSStreamer.getInstance() != null && mPlayData.videoParam != null) {
                FSStreamer.getInstance().delete(mPlayData.videoParam.getIh());
                FSLogcat.d("IPlayCallback",
                        "onRelease()");
            }
        }

        @Override
        public void onSeekTo(int sec) {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().seekTo(sec);
                FSLogcat.d("IPlayCallback",
                        "onSeekTo()");
            }
        }

        @Override
        public void onReTry() {
            // retry reads the media id and name from videoParam, so it is only called when
            // videoParam is set.
            if (mPlayData.videoParam != null) {
                retry();
                FSLogcat.d("IPlayCallback",
                        "onReTry()");
            }
        }
    };

    /**
     * Receives the outcome of the requestVideo/requestMedia calls made by playData, playData2,
     * retry and the ad callbacks.
     */
    protected StreamCallback mStreamCallback = new StreamCallback() {
        @Override
        public void onRecievePlayURL(final String infohash, final String f_infohash, final String url, boolean b) {
            FSLogcat.d("CommonFragment onRecievePlayURL", "infohash--->" + infohash + "   url-->" + url);

            // The work touches mPlayerView and mPlayData, so it is posted with runOnUiThread
            // rather than run on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mPlayData != null) {
                        if(mPlayData.videoParam != null){
                            // Storing the info hash lets onRelease later delete the matching
                            // stream task.
                            mPlayData.videoParam.setIh(infohash);
                        }
                    }

                    if(mPlayData.videoParam != null) {
                        FSLogcat.d("xuxj","onRecievePlayURL can play");
                        if(mReporter != null && mPlayData.info != null){
                            mReporter.videoUrlBack(f_infohash, mPlayData.info.getMis_vid(),
                                    mPlayData.info.getVideo_id(), mPlayData.info.getTopic_id(), false, false);
                        }
                        // Playback starts at the saved history position: playData sets it to 0 for
                        // a new video, and onPause updates it to the player's current position.
                        mPlayerView.play(url, mPlayData.videoParam.getHistoryPosition());
                    }
                }
            });
        }

        @Override
        public void onFail(Exception e) {
            // A stream failure shows the player's error control; the report carries the position
            // at which playback failed.
            mPlayerView.showErrorControl();
            if (mReporter != null) {
                mReporter.errorSendReport(mPlayerView.getCurrentPosition());
            }
        }

        @Override
        public void onResolution(FSResolution curResolution, List<FSResolution> resolutions) {
            // New resolution data is passed on to updatePlayerDefinition, which replaces
            // mPlayData's list.
            updatePlayerDefinition(curResolution, resolutions);
        }

        @Override
        public void onNtwkSuc() {
        }
    };
    /** 根据Activity生命周期不同来区分是否本地广播回调 */
    private boolean isInFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but enabled only in onResume, and only when the requested orientation is
        // not already SENSOR.
        mPlayerOrientationEventListener = new PlayerOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        FSMediaScreen.initScreenSize(this);
        // Registration is paired with the unregister in onDestroy; the @Subscribe handlers
        // handleFinishPlayEvent and dealHideBottomUIEvent depend on it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A pre-roll ad view that is currently shown is resumed together with the activity.
        if (null != fsSimpleView) {
            fsSimpleView.onFSViewResume();
        }
        mIsPaused = false;
        FSLogcat.d("qiehoutai", "mediabase onResume()  1");
        // The player is not resumed on the first resume after creation, after returning from a
        // topic, or on a resume that follows a new intent; audio focus is requested only if the
        // player is still playing.
        if (mPlayerView != null && !mIsFirstTime && !mIsTopicReturn) {
            if(!mIsNewiIntent) {
                FSLogcat.d("qiehoutai", "mediabase onResume()  2");
                mPlayerView.onResume();
                if (mPlayerView.isPlaying()) {
                    FSPlayUtil.requestAudioFocus(this);
                }
            }
        }
        mPlayerView.setIsPause(false);
        mIsTopicReturn = false;

        // In SENSOR mode the system already follows the device rotation, so the custom listener is
        // enabled only while a fixed orientation is requested.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mPlayerOrientationEventListener.enable();
        }
        isInFront = true;
        mIsNewiIntent = false;
        // If the orientation changed while the activity was paused, or no configuration was saved,
        // onConfigurationChanged is replayed so the player layout matches. For example, paused in
        // portrait and resumed in landscape makes the player go full screen.
        if(mCurConfiguration != null && (mCurConfiguration.orientation == this.getResources().getConfiguration().orientation)) {
            mCurConfiguration = null;
        }
        else {
            onConfigurationChanged(this.getResources().getConfiguration());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        mIsFirstTime = false;

        if(mPlayerView != null) {
            mPlayerView.onPause();
            // Saving the position lets the next onRecievePlayURL for this videoParam start
            // playback from the same point.
            if(mPlayData != null && mPlayData.videoParam != null) {
                mPlayData.videoParam.setHistoryPosition(mPlayerView.getCurrentPosition());
            }
        }

        // Rotation tracking stops while paused; onResume re-enables it.
        mPlayerOrientationEventListener.disable();
        mCurConfiguration = this.getResources().getConfiguration();
        isInFront = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	if(null != fsSimpleView){
			fsSimpleView.onFSViewDestroy();
		}
        // The listener is disabled and then dropped; after this, no lifecycle path here re-enables
        // it.
        mPlayerOrientationEventListener.disable();
        mPlayerOrientationEventListener = null;
        if(mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        unregisterLocalBroadCastReceiver();
        //清除浮动框实例
        mFlyingViewScheduler.release();
        // Detaches this activity's callback from the shared FSStreamer singleton, so later URLs
        // and failures are no longer delivered here.
        FSStreamer.getInstance().releaseCallBack(mStreamCallback);
        EventBus.getDefault().unregister(this);
        // With mPlayCallback null, the null checks in the broadcast receiver and in noPlayerFinish
        // skip pausing the stream.
        mPlayCallback = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FSLogcat.d("zhuanping", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // Player resizing applies only while a player exists and its dismiss view is not GONE;
        // otherwise the activity is forced back to portrait.
        if(mPlayerView != null && (mSlideToDismiss == null || mSlideToDismiss.getVisibility() != View.GONE)){
            // A locked player is kept in landscape whatever the new orientation is.
            if(mPlayerView != null && mPlayerView.isLockedScreen()) {
                setLandscapeMode(true);
            }
            else {
                // Portrait shrinks the player unless it is already LITTLE; landscape enlarges it
                // and posts NotifyDismiss on EventBus.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if(mPlayerView.getCurMode() != BaseViewControl.ScreenMode.LITTLE) {
                        setPlayerSmallScreen();
                    }
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setPlayerFullScreen();
                    EventBus.getDefault().post(new NotifyDismiss());
                }

                // Completes a rotation requested from code: once the new configuration has
                // arrived, the orientation listener is turned back on so the device position can
                // take over again, and isPlayerClick is reset.
                if(isPlayerClick && !mIsPaused) {
                    FSLogcat.d("zhuanping", "onConfigurationChanged listener enable");
                    mPlayerOrientationEventListener.enable();
                    synchronized (this) {
                        isPlayerClick = false;
                    }
                }
            }
        }
        else {
            setPortraitMode();
        }
    }

    /**
     * Empty EventBus marker posted each time a landscape configuration makes the player full
     * screen.
     */
    public static class NotifyDismiss {

    }

    /**
     * Read by the next playData for the report keeper; playData then resets mIsLian to false, so
     * it applies to one play only.
     */
    public void setIsLian(boolean isLian) {
        mIsLian = isLian;
    }

    public static class DismissPopEvent {
        public String eventType;
    }


    /**
     * Rebuilds a PlayParam from the current media id and name and chooses requestMedia or
     * requestVideo from FSStreamer's isMedia flag.
     */
    private void retry() {
        PlayParam param = new PlayParam(mPlayData.videoParam.getMediaId(), mPlayData.videoParam.getMediaName());
        if (FSStreamer.getInstance().isMedia()) {
            FSStreamer.getInstance().requestMedia(param);
        } else {
            FSStreamer.getInstance().requestVideo(param);
        }
    }


    /**
     * Reuses the existing list object when there is one, reports the current resolution code and
     * refreshes the player's definition. Both arguments must be non-null: addAll needs the list,
     * and the reporter reads curResolution.code.
     */
    protected void updatePlayerDefinition(FSResolution curResolution, List<FSResolution> resolutions) {
        if (mPlayData.resolutions != null) {
            mPlayData.resolutions.clear();
        } else {
            mPlayData.resolutions = new ArrayList<>();
        }

        mPlayData.resolutions.addAll(resolutions);
        mPlayData.curResolution = curResolution;

        if (mReporter != null) {
            mReporter.setDefinition(mPlayData.curResolution.code);
        }
        mPlayerView.updateDefinition();
    }

    /**
     * Resets per-video fields before a new play. info, relation videos, callbacks and activityType
     * are left alone; playData overwrites the ones it needs. curPosition goes to -1, the same
     * value playData assigns.
     */
    protected void clearPlayData() {
        if (mPlayData != null) {
            mPlayData.videoParam = null;
            mPlayData.curPosition = -1;
            mPlayData.resolutions = null;
            mPlayData.curResolution = null;
            mPlayData.isDownload = false;
            mPlayData.playBackground = null;
        }
    }

    private String mPageChannelId;

    /**
     * Null becomes an empty string before the value reaches initForEveryPlay in playData.
     */
    public void setPageChannelId(String pageChannelId) {

        if (pageChannelId == null) {
            mPageChannelId = "";
        } else {
            mPageChannelId = pageChannelId;
        }
    }

    /**
     * Hands orientation back to the sensor and disables the given listener, which stays off until
     * onResume or a completed code-requested rotation re-enables it; does nothing when SENSOR mode
     * is already requested.
     */
    public void setSensorMode(OrientationEventListener l) {
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            FSLogcat.d("zhuanping", "listener disable");
            l.disable();
        }
    }

    public void setLandscapeMode(boolean isLockScreen) {

        FSLogcat.d("zhuanping", "setLandscapeMode isLockScreen="+ isLockScreen);

        /** 全屏UI设置 接口 */
        synchronized (this) {
            // An unlocked request sets isPlayerClick, so the configuration change that follows
            // re-enables the listener; a locked request leaves the listener disabled.
            isPlayerClick = !isLockScreen;
        }
        try {
            // API levels above 8 get sensor landscape, which allows both landscape directions;
            // older levels get the fixed landscape.
            if (Build.VERSION.SDK_INT > 8) {
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    // Already in the requested orientation, so no configuration change will
                    // arrive; the listener is re-enabled here directly and the flag cleared.
                    if(isPlayerClick) {
                        mPlayerOrientationEventListener.enable();
                        synchronized (this) {
                            isPlayerClick = false;
                        }
                    }
                }
            } else {
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    if(isPlayerClick) {
                        mPlayerOrientationEventListener.enable();
                        synchronized (this) {
                            isPlayerClick = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FSLogcat.e("MediaBaseFragmentActivity", "setLandscapeMode error:" +  e.getMessage());
        }
    }

    public void setPortraitMode() {
        FSLogcat.d("zhuanping", "setPortraitMode");
        synchronized (this) {
            // Always set, so the portrait configuration change (or a replay from onResume)
            // re-enables the orientation listener.
            isPlayerClick = true;
        }
        try {
            if (Build.VERSION.SDK_INT > 8) {
                if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            } else{
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            FSLogcat.e("MediaBaseFragmentActivity", "setPortraitMode error: " + e.getMessage());
        }
    }

    private void setPlayerDimens(int widthPixels, int heightPixels) {
        // The cast requires the player to sit in a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
        // Only the width is compared: a call with the same width but a different height leaves the
        // layout as it is. On a change, position and scroll go back to the origin so the resized
        // view starts at the top-left.
        if (lp.width != widthPixels) {
            lp.width = widthPixels;
            lp.height = heightPixels;
            mPlayerView.setLayoutParams(lp);
            mPlayerView.setY(0);
            mPlayerView.setX(0);
            mPlayerView.scrollTo(0, 0);
            mPlayerView.requestLayout();
        }
    }


    protected void setPlayerFullScreen() {
        // Guard against repeated landscape configurations, which would otherwise resize the player
        // and send the fullscreen report again.
        if (mIsFullScreen) {
            return;
        }

        if (null != vRoot) {
            // iv_back belongs to vRoot, the overlay placed on the ad view; it is visible only in
            // full screen.
            View  iv_back = vRoot.findViewById(R.id.iv_back);
            iv_back.setVisibility(View.VISIBLE);
        }

        hideBottomUIMenu();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        FSMediaScreen.initFullScreenWidth(this);
        // Width adds the bottom status width to the full-screen width; for example 1920 plus a
        // 126-pixel bar gives 2046, while 1920 plus 0 stays 1920. The same sum is stored as
        // mPlayRootViewWidth for later PlayData.
        int widthPixels = FSMediaScreen.mFullScreenWidth + FSPlayUtil.getBottomStatusWidth(this);
        int heightPixels = FSMediaScreen.mFullScreenHeight;
        mPlayRootViewWidth = FSMediaScreen.mFullScreenWidth + FSPlayUtil.getBottomStatusWidth(this);
        mPlayRootViewHeight = FSMediaScreen.mFullScreenHeight;
        setPlayerDimens(widthPixels, heightPixels);
        mPlayerView.setSurfaceViewSize(BaseViewControl.ScreenMode.FULL, widthPixels, heightPixels);
        mIsFullScreen = true;

        FSLogcat.d(getPackageName(), "mPlayRootViewWidth=" + mPlayRootViewWidth);
        // The report id is sent only when video info exists; otherwise an empty id is reported.
        if (mPlayData.info == null) {
            STAT.instance().reportEvent("fullscreen", "fullscreen", mPlayData.activityType, "", "",
                    "", this);
        } else {
            STAT.instance().reportEvent("fullscreen", "fullscreen", mPlayData.activityType, "", "",
                    mPlayData.info.getReportId(), this);
        }
    }

    /**
     * Overlay given through setView; loadAD moves it into each successful pre-roll view, and the
     * screen-mode methods toggle its iv_back.
     */
    View  vRoot;
    public void setView(View view) {
        this.vRoot = view;
    }

    /**
     * Reverses the window flags set by setPlayerFullScreen but only recomputes
     * mPlayRootViewWidth/Height; the player's own layout params are not touched here.
     */
    protected void setPlayerSmallScreen() {
        if (null != vRoot){
            View  iv_back = vRoot.findViewById(R.id.iv_back);
            iv_back.setVisibility(View.GONE);
        }


        showBottomUIMenu();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  //清除全屏标志
        updatePlayerRootSize();
        mIsFullScreen = false;
    }


    /**
     * Small-screen size is the screen width and FSMediaScreen's small height; playData later
     * passes these into PlayData.
     */
    private void updatePlayerRootSize() {
        FSMediaScreen.initScreenSize(this);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
    }


    protected void registerLocalBroadCastReceiver() {
        // A single action is used; the actual command is read from the event_name extra in
        // mPlayerViewBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.milavia.tv.vsmart.event_notigy");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerViewBroadcastReceiver, filter);
    }

    protected void unregisterLocalBroadCastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerViewBroadcastReceiver);
    }

    public static class FinishPlayEvent {
        public String eventType;
    }

    private BroadcastReceiver mPlayerViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Commands are ignored unless the activity is between onResume and onPause.
            if (!isInFront) {
                return;
            }
            String eventType = intent.getStringExtra("event_name");
            switch (eventType) {
                case "on_media_play_finshed":
                    // A dedicated player activity pauses the stream and leaves the next step to
                    // playNext, which is empty here; a topic page tears down its inline player
                    // instead.
                    if (mIsPlayerActivity) {
                        if (mPlayCallback != null) {
                            mPlayCallback.onPause();
                        }
                        playNext();
                    } else if (MediaBaseFragmentActivity.this instanceof TopicActivity) {
                        noPlayerFinish();
                    }
                    break;
                case "com.milavia.tv.vsmart.allow_3g_play":
                    break;
                case "com.milavia.tv.definition_switch":
                    if (mPlayerView != null && mPlayerView.getmPlayData() != null) {
                        // The sender must include definition_switch_bundle; the selected code is
                        // passed on to switchDefinition.
                        Bundle unitBundle = intent.getBundleExtra("definition_switch_bundle");
                        String definitionSelect = unitBundle.getString("definition_select");
                        int playPosition = unitBundle.getInt("play_position", 0);
                        switchDefinition(definitionSelect, playPosition);
                    }
                    break;

                case "play_stop_event":
                    if (mIsPlayerActivity) {
                        finish();
                    } else {
                        noPlayerFinish();
                    }
                    break;
                case "change_to_full_screen":
                    if (mPlayerView != null) {
                        setLandscapeMode(false);
                    }
                    break;
                case "change_to_small_screen":
                    if (mPlayerView != null) {
                        setPortraitMode();
                    }
                    break;
                case "favorate_change_event":
                    if (mPlayerView != null && mPlayerView.getmPlayData() != null) {
                        VMISVideoInfo info = mPlayerView.getmPlayData().info;
                        boolean isLike = intent.getBooleanExtra("favorate_flag", false);
                        // The like or dislike is reported against mPlayData's media id and posted
                        // as an EntityEvent with type 2 for like and 3 for dislike.
                        if (isLike) {
                            STAT.instance().reportEvent("homevideo", "like",
                                    "video", "",
                                    mPlayData.videoParam.getMediaId(), MediaBaseFragmentActivity.this);

                        } else {
                            STAT.instance().reportEvent("homevideo", "dislike",
                                    "video", "",
                                    mPlayData.videoParam.getMediaId(), MediaBaseFragmentActivity.this);
                        }

                        CommonFragment.EntityEvent mEntityEvent = new CommonFragment.EntityEvent();
                        mEntityEvent.entity = info;

                        if (isLike) {
                            mEntityEvent.type = 2;
                        } else {
                            mEntityEvent.type = 3;
                        }
                        EventBus.getDefault().post(mEntityEvent);
                    }
                    break;
                case "player_relate_btn_click":
                    // The popup is half the screen width and the full height, anchored
                    // bottom-right over the player; for example a 1080-pixel-wide screen gives a
                    // 540-pixel popup.
                    int popWindowWidth = (int) Math.round((CommonUtils.getScreenWidth(MediaBaseFragmentActivity.this)) * 0.5);
                    int popWindowHeight = CommonUtils.getScreenHeight(MediaBaseFragmentActivity.this);
                    mRelationPopupWindow = new RelationPopupWindow(MediaBaseFragmentActivity.this, popWindowWidth, popWindowHeight);
                    mRelationPopupWindow.setData(mPlayData.relationVideos);
                    mRelationPopupWindow.setCurPosition(mPlayData.curPosition);
                    mRelationPopupWindow.showAtLocation(mPlayerView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                    break;
            }
        }
    };

    /**
     * Empty hook, reached from the play-finished broadcast in player activities.
     */
    protected void playNext() {
    }


    /**
     * Tears down inline playback: hides the dismiss view and shrinks the flying view to 1x1, and
     * leaves full screen by forcing portrait and clearing the window flags. It then pauses the
     * stream, destroys the player view and drops the report keeper, so the next playData creates a
     * fresh one.
     */
    public void noPlayerFinish() {
        if (mSlideToDismiss != null) {
            mSlideToDismiss.setVisibility(View.GONE);
            mFlyingViewScheduler.setFlyingViewViewSize(1, 1);
        }

        if (mPlayerView != null && mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL) {
            setPortraitMode();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  //清除全屏标志
        }

        updatePlayerRootSize();
        if (mPlayCallback != null) {
            mPlayCallback.onPause();
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        mReporter = null;

        mIsFullScreen = false;
    }


    /**
     * Switches FSStreamer and stores the choice as the default definition. The display name is
     * found by matching the code in definition_code and taking the same index in definition_name,
     * so a code at index 2 takes the name at index 2; with no match, curResolution stays
     * unchanged.
     */
    private void switchDefinition(String definitionSelect, int position) {

        FSStreamer.getInstance().switchResolution(definitionSelect);

        FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, definitionSelect);
        String[] values = getResources().getStringArray(R.array.definition_code);
        String[] names = getResources().getStringArray(R.array.definition_name);

        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(definitionSelect)) {
                mPlayData.curResolution = new FSResolution(names[i], definitionSelect);
            }
        }
    }

    /**
     * Returns control to the sensor once the device is held the way the player already shows it.
     * That means near upright (0–30, 330–359) or upside down (150–210) while small, or sideways
     * (60–120, 240–300) while full screen; angles in the gaps, and -1 for unknown, do nothing.
     */
    protected class PlayerOrientationEventListener extends OrientationEventListener {

        public PlayerOrientationEventListener(Context context) {
            super(context);
        }

        public PlayerOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }


        @Override
        public void onOrientationChanged(int rotation) {

            // A missing or locked player, or a dismissed floating view, ignores all rotations.
            if (mPlayerView == null || mPlayerView.isLockedScreen()) {
                return;
            }

            if(mSlideToDismiss!= null && (mSlideToDismiss.getVisibility() == View.GONE)) {
                return;
            }
            if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                // 竖屏
                if (!mIsFullScreen) {
                    setSensorMode(this);
                }
            } else if (((rotation >= 150) && (rotation <= 210))) {
                // 竖屏
                if (!mIsFullScreen) {
                    setSensorMode(this);
                }
            } else if (((rotation >= 240) && (rotation <= 300))) {
                // 横屏
                if (mIsFullScreen) {
                    setSensorMode(this);
                }
            } else if (((rotation >= 60) && (rotation <= 120))) {
                // 横屏
                if (mIsFullScreen) {
                    // For example, full screen at rotation 90 calls setSensorMode, which requests
                    // SENSOR and disables this listener.
                    setSensorMode(this);
                }
            }
        }

    }

    /**
     * Plays a local download from position 0 and reports its info hash and ids with topic id 0.
     * Its single stored definition becomes the only resolution offered. mReporter must already
     * exist, as playData ensures, and the attach object must be a VideoDownloadTaskAttachObject.
     */
    public void playDownload(DownloadTask task) {



        // A valid existing view keeps its setup and only receives new data; otherwise initPlayView
        // builds it with the rate listener.
        if (mPlayerView != null && mPlayerView.isValid()) {
            mPlayerView.setPlayData(mPlayData);
        } else {
            mPlayerView.initPlayView(mPlayData, mOnGetP2PRateListener);
        }

        mPlayerView.setmReporter(mReporter);

        mPlayerView.play(task.getFilePath(), 0);

        VideoDownloadTask.VideoDownloadTaskAttachObject attachObject =
                (VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject();
        mReporter.videoUrlBack(attachObject.infohash, attachObject.misVid, attachObject.videoId,
                "0", false, false);
        mReporter.setDefinition(attachObject.definitionCode);

        List<FSResolution> resolutions = new ArrayList<>();
        FSResolution resolution = new FSResolution();
        resolution.name = attachObject.definitionName;
        resolution.code = attachObject.definitionCode;
        resolutions.add(resolution);
        /** 根据返回的参数，修改码率 */
        updatePlayerDefinition(resolution, resolutions);
    }

    /**
     * Passed to initForEveryPlay by playData.
     */
    private String curPageType;

    public void setPageType(String pageType) {
        this.curPageType = pageType;
    }

    /**
     * Latest info given to playData; loadAD reads its channel id and olts when building the ad
     * request.
     */
    VMISVideoInfo minfo;

    public void playData(VMISVideoInfo info, Drawable backgroud) {

        if (null != mPlayerView) {
            // The current playback is stopped before any player data is replaced.
            mPlayerView.onStop();
        }
        this.minfo = info;
        // The play credit is reported with the user's id and token, or with empty strings when no
        // user info exists.
        if(FSUser.getInstance().getUserInfo()!=null){
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "play",FSUser.getInstance().getUserInfo().getUser_id(),FSUser.getInstance().getUserInfo().getToken());
        }else{
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp,"play", "", "");
        }

        FSLogcat.d("xuxj"," playData(VMISVideoInfo info,Drawable backgroud)");
        FSPlayUtil.requestAudioFocus(this);
        /** 停止P2P加载任务 */
        HotPlayFragment.StopP2PEvent stopP2PEvent = new HotPlayFragment.StopP2PEvent();
        stopP2PEvent.type = "stop_p2p_event";
        EventBus.getDefault().post(stopP2PEvent);
        /** 清空播放器数据 */
        clearPlayData();
        mPlayData.info = info;
        // The praised flag reflects whether a local PersonLike row exists for info's getMis_vid
        // value.
        PersonLike personLike = FSDB.instance().getPersonLikeAPI().getLikeById(info.getMis_vid());
        if (personLike != null) {
            mPlayData.info.setPraised(true);
        } else {
            mPlayData.info.setPraised(false);
        }
        // Tells initForEveryPlay whether a keeper existed before this play; after noPlayerFinish
        // has nulled it, for example, the flag is false.
        boolean hasCreatedReporter = true;

        if (mReporter == null) {
            hasCreatedReporter = false;
            mReporter = new PlayReportKeeper(this);
        }
        mReporter.setLian(mIsLian ? "1" : "0");
        mReporter.initForEveryPlay(true, mIsLian, hasCreatedReporter, mPlayerView.getCurrentPosition(),
                curPageType, info.getStp(), mPageChannelId, info.calculateDuration() + "", info.getDisplay_ratio());

        mIsLian = false;
        mPlayData.playCallback = mPlayCallback;
        mPlayData.playRootView = mPlayerView;
        mPlayData.playRootViewWidth = mPlayRootViewWidth;
        mPlayData.playRootViewHeight = mPlayRootViewHeight;
        mPlayData.curPosition = -1;
        mPlayData.playBackground = backgroud;
        mPlayData.isPlayerActivity = mIsPlayerActivity;
        // Activity type strings used in reports; any other activity keeps whatever activityType
        // already holds.
        if (this instanceof TopicActivity) {
            mPlayData.activityType = "topic";
        } else if (this instanceof VideoPlayActivity) {
            mPlayData.activityType = "play";
        } else if (this instanceof MainActivity) {
            mPlayData.activityType = "theme";
        }
        VideoParam videoParam = new VideoParam();
        videoParam.setMediaId(info.getVideo_id());
        // A new video starts from the beginning; onPause later updates this position.
        videoParam.setHistoryPosition(0);
        videoParam.setMediaName(info.getTitle());
        videoParam.setStill(info.getStill());
        videoParam.setMisId(info.getMis_vid());

        mPlayData.videoParam = videoParam;

        final PlayParam param = new PlayParam(info);
        // mFragmentType is static, so a value set by any instance applies here. Videos opened from
        // collection or history lists, or from PersonCollectionActivity, get isNeedCheckValid set
        // on the request.
        if ((mFragmentType != null && (mFragmentType == CommonFragment.FragmentType.COLLECTION || mFragmentType ==
                CommonFragment.FragmentType.HISTORY))
                || PersonCollectionActivity.class.isInstance(this)) {
            param.isNeedCheckValid = true;
        }

        FSDownloadImpl mFSDownloadImpl = FSVPlusApp.mFSVPlusApp.getFSDownloadImpl();

        if (mFSDownloadImpl != null) {
            FSLogcat.e("MediaBaseFragmentActivity", "Download service connected");
            DownloadTask task = mFSDownloadImpl.getTaskByVideoId(info.getVideo_id());
            // A task in state 2 whose file exists plays offline and returns early. If its file is
            // missing, the template is forced to VIDEO so the online path below runs, which
            // includes the pre-roll ad.
            if (null != task && task.getState() == 2) {
                boolean isFileExist = false;
                if (!TextUtils.isEmpty(task.getFilePath())) {
                    isFileExist = new File(task.getFilePath()).exists();
                }

                FSLogcat.e("MediaBaseFragmentActivity", "Play download video");
                if (isFileExist) {
                    mPlayData.isDownload = true;
                    FSStreamer.getInstance().setOfflinePlay(param);
                    playDownload(task);
                    return;
                } else {
                    info.setTemplate(VMISVideoInfo.Template.VIDEO.name);
                }
            }
        }


        // The view is rebuilt with initPlayView when it is not valid or after returning from a
        // topic; otherwise it is reused.
        if (mPlayerView != null && mPlayerView.isValid() && !mIsTopicReturn) {
            mPlayerView.setPlayData(mPlayData);
        } else {
            mPlayerView.initPlayView(mPlayData, mOnGetP2PRateListener);
        }

        mPlayerView.setmReporter(mReporter);

        // mStreamCallback is registered before any request is made, so the URL result reaches
        // onRecievePlayURL.
        FSStreamer.getInstance().init(mStreamCallback);
        // VIDEO goes through the pre-roll ad first and keeps the param in aMediaParam for
        // onADComplete or onAdLoadedFail to request later. VNEWS, VPLAY and SHORT_VIDEO request at
        // once, MEDIA uses requestMedia, and any other template requests nothing.
        if (TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.VIDEO.name)
                || TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.VNEWS.name)
                || TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.VPLAY.name)
                || TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.SHORT_VIDEO.name)) {
            if (TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
                aMediaParam = param;
                loadAD();
            }else {
                FSStreamer.getInstance().requestVideo(param);
            }
        }
        if (TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.MEDIA.name)) {
            FSStreamer.getInstance().requestMedia(param);
        }
    }

    PlayParam aMediaParam;
    /**
     * Per-mis-id values sent as oltsh in ad requests; a missing key is sent as the text null,
     * because String.valueOf receives a null Integer.
     */
    private Map<String, Integer> mapOltsh;

    public void setMapOltsh(Map<String, Integer> oltsh_map) {
        this.mapOltsh = oltsh_map;
    }

    public void setmFSAdLoader(FSPreMediaAdLoader fsAdLoader) {
        this.mFSAdLoader = fsAdLoader;
    }

    /**
     * Removes and destroys the pre-roll view without requesting the stream, unlike onADComplete.
     */
    public void pauseAd() {
        if (null != fsSimpleView) {
            mPlayerView.removeView(fsSimpleView);
            fsSimpleView.onFSViewDestroy();
            fsSimpleView = null;
        }
    }

    private boolean isLoading;
    /**
     * Current pre-roll view, attached inside mPlayerView; null when no ad is shown.
     */
    public FSPreMediaView fsSimpleView;
    private FSPreMediaAdLoader mFSAdLoader;

    /**
     * Loads the pre-roll ad. isLoading is set in onLoadStart and cleared by every load result, and
     * calls made while it is set are dropped. mFSAdLoader must have been set through
     * setmFSAdLoader; it stays for the next video's pre-roll.
     */
    public void loadAD() {

        if (isLoading) {
            Log.e(TAG, "isLoading广告加载中，请稍后再试！");
            return;
        }

        FSHttpParams params = new FSHttpParams();
        // Both eid and mid carry the same mis id from videoParam.
        params.put("eid", mPlayData.videoParam.getMisId());
        params.put("mid", mPlayData.videoParam.getMisId());
        params.put("vchannel", minfo.getChannelId());
        params.put("olts", String.valueOf(minfo.getOlts()));
        if (null != mapOltsh) {
            params.put("oltsh", String.valueOf(mapOltsh.get(mPlayData.videoParam.getMisId())));
        }
        params.put("mchannel", Utils.getChannel(this));
        params.put("isvip", "0");


        mFSAdLoader.loadAD("xk_aphone_qt", FSUdid.getInstance().strUDID, params, new FSPreMediaADListener() {

            @Override
            public void onLoadStart() {
                isLoading = true;
                Log.e(TAG, " onLoadStart");
                //清除之前的广告
                if (null != fsSimpleView) {
                    mPlayerView.removeView(fsSimpleView);
                    fsSimpleView.onFSViewDestroy();
                    fsSimpleView = null;
                }

            }

            @Override
            public void onLoadSuccess(FSPreMediaView FSPreMediaView) {
                // VideoPlayActivity shows its ad return control while the ad runs; onADComplete
                // hides it again.
                if (MediaBaseFragmentActivity.this instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) MediaBaseFragmentActivity.this).getAd_iv_return().setVisibility(View.VISIBLE);
                }
                isLoading = false;
                fsSimpleView = FSPreMediaView;
                mPlayerView.addView(fsSimpleView);
                FSPreMediaView.showPreMediaView();

                FSPreMediaView.setOriginCountDownViewVisible(false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
                params.width = params.height;
                // The countdown text lives in vRoot, so setView must have been called before an ad
                // loads.
                final TextView countdown_time_text = (TextView)vRoot.findViewById(R.id.countdown_time_text);
                View  iv_back = vRoot.findViewById(R.id.iv_back);
                // During the ad, iv_back requests portrait unless portrait is already requested.
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(MediaBaseFragmentActivity.this != null && MediaBaseFragmentActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                            MediaBaseFragmentActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            FSLogcat.i(TAG, "变竖屏");
                        }
                    }
                });
                // vRoot must be set through setView; it moves from an earlier ad view into this one.
                if (vRoot.getParent() != null) {
                    ((ViewGroup) vRoot.getParent()).removeView(vRoot);
                }
                FSPreMediaView.addView(vRoot, params);
                // The countdown text shows the remaining seconds. At 0, the ad view's children,
                // vRoot included, are removed, but the view itself stays attached until
                // onADComplete.
                FSPreMediaView.setAdTimeCallBack(new FSPreMediaView.FSPreMediaViewAdTimeCallBack() {
                    @Override
                    public void onAdTimeUpdate(int time) {
                        countdown_time_text.setText("" + time);
                        if (time == 0) {
                            fsSimpleView.removeAllViews();
                        }
                    }
                });
            }

            // Reward and interstitial results only clear isLoading; they show nothing and do not
            // request the stream.
            @Override
            public void onLoadSuccess(FSRewardVideoView fsRewardVideoView) {
                isLoading = false;
            }

            @Override
            public void onLoadSuccess(FSInterstitialADView interstitialADView) {
                isLoading = false;
            }


            @Override
            public void onADClicked(String OpenType, String link) {
                Log.e(TAG, " onADClicked openType : " + OpenType + " link : " + link);
            }

            @Override
            public void onADClicked() {
                Log.e(TAG, " onADClicked");

            }

            @Override
            public void onADExposed() {
                Log.e(TAG, " onADExposed");
            }

            @Override
            public void onADComplete() {
                FSLogcat.e("onADComplete", "onADComplete");
                // The stored video is requested only when a pre-roll view is present, so a
                // completion without a shown view starts no playback.
                if (null != fsSimpleView) {
                    mPlayerView.removeView(fsSimpleView);
                    fsSimpleView.onFSViewDestroy();
                    FSStreamer.getInstance().requestVideo(aMediaParam);
                    fsSimpleView = null;
                    Log.e(TAG, "true");
                }
                Log.e(TAG, " onADComplete");
                if (MediaBaseFragmentActivity.this instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) MediaBaseFragmentActivity.this).getAd_iv_return().setVisibility(View.GONE);
                }

            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> fsThirdAdList) {
                // Third-party ads only clear isLoading; no view is added and no stream is
                // requested.
                isLoading = false;
                Log.e(TAG, " onCreateThirdAD");
            }

            @Override
            public void onAdLoadedFail(int code, String msg) {
                isLoading = false;
                Log.e(TAG, "前贴: " + code + " msg : " + msg);
                // A failed ad falls through to the stored video, so playback still starts without
                // an ad.
                FSStreamer.getInstance().requestVideo(aMediaParam);
            }
        });
    }


    /**
     * Requests the stream for info without resetting mPlayData, the reporter or the view, and
     * without any ad; only the VIDEO and MEDIA templates request anything.
     */
    public void playData2(VMISVideoInfo info) {

        FSPlayUtil.requestAudioFocus(this);
        final PlayParam param = new PlayParam(info);

        FSStreamer.getInstance().init(mStreamCallback);
        if (TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
            FSStreamer.getInstance().requestVideo(param);
        }
        if (TextUtils.equals(info.getTemplate(), VMISVideoInfo.Template.MEDIA.name)) {
            FSStreamer.getInstance().requestMedia(param);
        }
    }

    public PlayData getmPlayData() {
        return mPlayData;
    }

    public FSPlayView getPlayView() {
        return mPlayerView;
    }

    public FlyingViewScheduler getFlyingViewScheduler() {
        return mFlyingViewScheduler;
    }

    /**
     * Empty hooks; they do nothing here unless overridden.
     */
    public void showFragment(VMISVideoInfo info, CommonFragment.PageType pagetype) {

    }

    public void removeFragment(Fragment fragment) {
    }

    public void createFragment(int id) {
    }

    /**
     * 接收结束播放消息
     */
    @Subscribe
    public void handleFinishPlayEvent(FinishPlayEvent event) {
        if(event == null) {
            return;
        }
        // stop_item_play tears down inline playback in every activity except VideoPlayActivity,
        // and removes any pre-roll ad in all of them.
        if (event.eventType.equals("stop_item_play")) {
            if (!(this instanceof  VideoPlayActivity)) {
                noPlayerFinish();
            }
            pauseAd();
        }
    }

    public void notifyFlyingViewDataSetChanged() {
        getFlyingViewScheduler().notifyDataSetChanged();
    }

    public void notifyStartAnimation() {

    }

    public void clearRefreshAnimation() {

    }

    /** 是否隐藏底部导航栏，只针对横屏模式 */
    private boolean mIsNavigationBarHide = false;

    /**
     * Undoes hideBottomUIMenu only when it actually hid the bar; passing View.VISIBLE, which is 0,
     * clears all system UI flags.
     */
    private void showBottomUIMenu(){
        //显示底部操作条
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) { //for new api versions.
            View v = this.getWindow().getDecorView();
            if (v.getVisibility()==View.GONE && mIsNavigationBarHide) {
                v.setSystemUiVisibility(View.VISIBLE);
            }
        }
        else if (Build.VERSION.SDK_INT >= 19) {
            if(mIsNavigationBarHide) {
                //for kitkat versions.
                View decorView = getWindow().getDecorView();

                if (decorView.getVisibility() == View.VISIBLE) {
                    decorView.setSystemUiVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** 隐藏底部按钮条 */
    private void hideBottomUIMenu() {
        // On API 12–18 only the navigation bar is hidden; from 19, immersive sticky is added so a
        // swipe shows the bar only briefly. Below 12 nothing happens and the flag is left as it
        // was. The flag records whether hiding happened, for showBottomUIMenu.
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) { //for new api versions.
            View v = this.getWindow().getDecorView();
            if (v.getVisibility() == View.VISIBLE || v.getVisibility() == View.INVISIBLE) {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                mIsNavigationBarHide = true;
            } else {
                mIsNavigationBarHide = false;
            }

        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            if (decorView.getVisibility() == View.VISIBLE || decorView.getVisibility() == View.INVISIBLE) {
                mIsNavigationBarHide = true;
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
               decorView.setSystemUiVisibility(uiOptions);
            } else {
                mIsNavigationBarHide = false;
            }
        }
    }

    /** dismiss relation pop window*/
    @Subscribe
    public void dealHideBottomUIEvent(BasePlayView.SingleClickEvent event) {

        if(event == null) {
            return;
        }

        // A single tap on the player, delivered as SingleClickEvent, closes the related-videos
        // popup if it is showing.
        if(mRelationPopupWindow != null && mRelationPopupWindow.isShowing()) {
            mRelationPopupWindow.dismiss();
        }
    }
}
