/*
 * A general player wrapper that inflates fs_play_view and, on each initPlayView, destroys any
 * previous FunPlayView and builds a new one in its container. Control calls are forwarded to the
 * current player. The view also tracks the current and last screen mode, the last surface size,
 * and whether mobile-network play carries over to the next player. Playback begins when
 * onGetMediaData hands media data to the player, and only once per player. Volume keys change
 * STREAM_MUSIC through AudioManager in steps of a tenth of the maximum.
 */
package com.milavia.tv.fsplayview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;

public class FSPlayView extends FrameLayout {
    private static final String TAG = "FSPlayView";
    private FrameLayout mPlayerViewContainer;
    private FunPlayView mFunPlayView;

    /**
     * Guards startPlayMedia so each player is started at most once; only initPlayView clears it.
     */
    private boolean isStarted = false;

    /**
     * Mode to return to, set from orientation in initPlayView and to the previous current mode
     * when setSurfaceViewSize enters FULL.
     */
    private BaseViewControl.ScreenMode mLastMode;
    private BaseViewControl.ScreenMode mCurMode = BaseViewControl.ScreenMode.SMALL;
    /**
     * Last size passed to setSurfaceViewSize, stored even when no player exists.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private Context mContext;
    private AudioManager mAudioMnger;
    /**
     * Carried from the old player to the new one in initPlayView.
     */
    private boolean mIsAllowPlayInMobile = false;
    /**
     * isDownload of the PlayData given to the previous initPlayView, read by the next one.
     */
    private boolean mIsDownload = false;

    public FSPlayView(Context context) {
        super(context);
        init(context);
    }

    public FSPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FSPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mAudioMnger = (AudioManager) context.getApplicationContext().getSystemService(
                        Context.AUDIO_SERVICE);
        LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.fs_play_view, this);
        mPlayerViewContainer = (FrameLayout) view.findViewById(R.id.playview_container);
    }

    public void play(String videoID, int playId) {
        if (mFunPlayView != null) {
            mFunPlayView.play(videoID, playId);
        }
    }

    public boolean isMobile() {
        return mFunPlayView.isMobile();
    }

    public void initPlayView(PlayData data, BasePlayView.OnGetP2PRateListener listener) {
        data.playViewContainer = mPlayerViewContainer;

        // Landscape maps to FULL and portrait to SMALL; any other orientation value leaves both
        // modes as they were.
        if (mContext.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLastMode = BaseViewControl.ScreenMode.FULL;
            mCurMode = BaseViewControl.ScreenMode.FULL;
        } else if (mContext.getApplicationContext().getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLastMode = BaseViewControl.ScreenMode.SMALL;
            mCurMode = BaseViewControl.ScreenMode.SMALL;
        }

        if (mFunPlayView != null) {
            mIsAllowPlayInMobile = mFunPlayView.getAllowPlayInMobile();
            // Equivalent to allowed && !mIsDownload: with the old player allowed but the previous
            // data a download, the new player gets false.
            mIsAllowPlayInMobile = (!mIsAllowPlayInMobile || mIsDownload) ? false
                            : true;
            mFunPlayView.onDestroy();
            mFunPlayView = null;
        }
        mFunPlayView = new FunPlayView(mContext);
        // Cleared so the next onGetMediaData starts the newly built player.
        isStarted = false;
        mFunPlayView.setAllowPlayInMobile(mIsAllowPlayInMobile);
        mFunPlayView.setScreenMode(mCurMode);
        if (data.playRootView == null) {
            data.playRootView = (ViewGroup) FSPlayView.this;
        }
        mFunPlayView.initPlay(data, listener);
        // Recorded after initPlay so it describes this data when the next initPlayView runs.
        mIsDownload = data.isDownload;
    }

    /**
     * Requires a player. isStarted is reset only by initPlayView, so only the first call starts
     * playback for each player.
     */
    public void onGetMediaData(VideoParam mVideoParam) {
        mFunPlayView.updateData(mVideoParam);
        startPlayMedia();
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * Entering FULL saves the mode in effect as the last mode. For example, SMALL then FULL gives
     * last SMALL and current FULL; calling with FULL again would make last FULL too.
     */
    public void setSurfaceViewSize(BaseViewControl.ScreenMode mode, int w, int h) {
        mWidth = w;
        mHeight = h;
        if (mFunPlayView == null) {
            return;
        }
        if (mode == BaseViewControl.ScreenMode.FULL) {
            mLastMode = mCurMode;
        }
        mCurMode = mode;
        mFunPlayView.setSurfaceViewSize(mode, w, h);

        FSLogcat.d("setSurfaceViewSize", "mode=" + mode + ";w=" + w + ";h=" + h);
    }

    public void onResume() {
        if (mFunPlayView != null) {
            FSLogcat.d("qiehoutai", "playerview onResume()  1");
            mFunPlayView.onResume();
        }
    }

    public void setIsPause(boolean isPause) {
        if (mFunPlayView != null) {
            mFunPlayView.setIsPause(isPause);
        }
    }

    public void onPause() {
        if (mFunPlayView != null) {
            mFunPlayView.onPause();
        }
    }

    public void onStop() {
        if (mFunPlayView != null) {
            mFunPlayView.stop();
        }
    }

    public void onDestroy() {
        if (mFunPlayView != null) {
            mFunPlayView.clearPlayData();
            mFunPlayView.onDestroy();
            mFunPlayView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mFunPlayView != null) {
            mFunPlayView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Event carrying a video ID and the Activity passed at construction.
     */
    public static class PlayerTimeThirtyPercentUpEvent {
        private String mVideoID;
        private Activity mActivity;

        public PlayerTimeThirtyPercentUpEvent(String videoID, Activity activity) {
            this.mVideoID = videoID;
            this.mActivity = activity;
        }

        public String getVideoID() {
            return mVideoID;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }

    /**
     * The constructor leaves fsPlayView null; it is set only through setFsPlayView.
     */
    public static class PlayFinishedEvent {
        private VMISVideoInfo mVideoInfo;
        private Activity mActivity;
        private FunPlayView fsPlayView;

        public PlayFinishedEvent(VMISVideoInfo videoInfo, Activity activity) {
            this.mVideoInfo = videoInfo;
            this.mActivity = activity;
        }

        public FunPlayView getFsPlayView() {
            return fsPlayView;
        }

        public void setFsPlayView(FunPlayView fsPlayView) {
            this.fsPlayView = fsPlayView;
        }

        public VMISVideoInfo getVideoInfo() {
            return mVideoInfo;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }

    /**
     * isStarted is set before start, so if start throws, the exception is swallowed and no retry
     * happens until initPlayView builds a new player.
     */
    private void startPlayMedia() {
        try {
            if (isStarted) {
                return;
            }
            isStarted = true;
            FSLogcat.d(TAG, "startPlayMedia");
            mFunPlayView.start();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * With no player this reports true, so callers treat a missing player as locked.
     */
    public boolean isLockedScreen() {
        if (mFunPlayView != null) {
            return mFunPlayView.isLock();
        }
        return true;
    }

    public void showPlayDone() {
        if (mFunPlayView != null) {
            mFunPlayView.showPlayDone();
        }
    }

    public void increaceVolume() {
        adjustVolume(true, true);
    }

    public void reduceVolume() {
        adjustVolume(false, true);
    }

    /**
     * The step is volumeMax / 10 in integer math. For max 15 the step is 1, so going up from 15
     * gives 16, which is clamped to 15. For any max below 10 the step is 0 and the volume stays
     * unchanged. Both public callers pass true, so the system volume UI and sound are shown.
     */
    private void adjustVolume(boolean isUp, boolean isShowVolumeBar) {
        int currentVolume = mAudioMnger
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = mAudioMnger
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volumeMax <= 0) {
            return;
        }
        int volumeAfterChange = 0;
        if (isUp) {
            volumeAfterChange = currentVolume + volumeMax / 10;
        } else {
            volumeAfterChange = currentVolume - volumeMax / 10;
        }
        if (volumeAfterChange > volumeMax) {
            volumeAfterChange = volumeMax;
        }
        if (volumeAfterChange < 0) {
            volumeAfterChange = 0;
        }

        if (isShowVolumeBar) {
            mAudioMnger.setStreamVolume(AudioManager.STREAM_MUSIC,
                            volumeAfterChange, AudioManager.FLAG_SHOW_UI
                                            | AudioManager.FLAG_PLAY_SOUND);
        } else {
            mAudioMnger.setStreamVolume(AudioManager.STREAM_MUSIC,
                            volumeAfterChange, 0);
        }
    }

    public void toSmallScreen() {
        // No null check: requires initPlayView to have run and onDestroy not to have run.
        mFunPlayView.callBack(0, null);
    }

    public int getCurrentPosition() {
        int currentPos = 0;
        if (mFunPlayView != null) {
            currentPos = mFunPlayView.getCurrentPos();
        }
        return currentPos;
    }

    public void showTopbarShowMore(boolean isShow) {
        // Requires a player, like toSmallScreen.
        mFunPlayView.showTopbarShowMore(isShow);
    }

    public void updateDefinition() {
        if (mFunPlayView != null) {
            mFunPlayView.showDefinitionButton();
        }
    }

    public BaseViewControl.ScreenMode getLastMode() {
        return mLastMode;
    }

    public void setLastMode(BaseViewControl.ScreenMode lastMode) {
        mLastMode = lastMode;
    }

    public BaseViewControl.ScreenMode getCurMode() {
        return mCurMode;
    }

    public void updateRate(String rate) {
        if (mFunPlayView != null) {
            mFunPlayView.updateRate(rate);
        }
    }

    public void showErrorControl() {
        if (mFunPlayView != null) {
            mFunPlayView.showErrorControl();
        }
    }

    /**
     * Returns null before initPlayView and after onDestroy.
     */
    public PlayData getmPlayData() {
        if (mFunPlayView != null) {
            return mFunPlayView.getmPlayData();
        }
        return null;
    }

    public boolean isValid() {
        // True only between initPlayView and onDestroy.
        return mFunPlayView == null ? false : true;
    }

    public void setmReporter(PlayReportKeeper mReporter) {
        if (mFunPlayView != null) {
            mFunPlayView.setmReporter(mReporter);
        }
    }

    public void setPlayData(PlayData mPlayData) {
        if (mFunPlayView != null) {
            mFunPlayView.setmPlayData(mPlayData);
        }
    }

    public void showRelationBtn(boolean visible) {
        if (mFunPlayView != null) {
            mFunPlayView.showRelationBtn(visible);
        }
    }

    public boolean isPlaying() {
        if (mFunPlayView != null) {
            return mFunPlayView.isPlaying();
        }
        return false;
    }

}
