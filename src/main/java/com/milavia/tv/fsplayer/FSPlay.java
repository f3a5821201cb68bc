/*
 * Player front end that implements IFSPlay on top of BasePlay's surface, timer and PlayControl
 * fields. play and waitPlay both go through load, which resets per-video state and either asks
 * PlayControl to play now or defers until the surface exists. mAutoPlay records whether playback
 * should begin by itself, and start completes a video left waiting. pause, stop and release stop
 * the progress timer before calling PlayControl. State queries read the IMediaPlayer state
 * directly.
 */
package com.milavia.tv.fsplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayer.iplay.IFSPlay;
import com.milavia.tv.fsplayer.iplay.IMediaPlayer;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayer.iplay.IPlayView;

/**
 * 播放器：在BasePlay的SurfaceView与播放控制之上实现IFSPlay
 */
public class FSPlay extends BasePlay implements IFSPlay {
    /**
     * 播放层标记，热播页为"hotplayview"（按宽度适配竖屏视频）
     */
    private String mWelcome = "";

    public FSPlay(Context context, FrameLayout playViewContainer, IPlayView playView, int playerType, IPlayCallback callback) {
        super(context, playViewContainer, playView, playerType, callback);
    }

    public String getmWelcome() {
        return mWelcome;
    }

    public void setmWelcome(String welcome) {
        // Null is stored as the empty string, so getmWelcome never returns null.
        mWelcome = welcome == null ? "" : welcome;
    }

    @Override
    public void play(String url) {
        play(url, 0);
    }

    @Override
    public void play(String url, int msec) {
        load(url, msec, true);
    }

    @Override
    public void waitPlay(String url) {
        waitPlay(url, 0);
    }

    @Override
    public void waitPlay(String url, int msec) {
        load(url, msec, false);
    }

    /**
     * 设置地址并开始加载；Surface未创建时等surfaceCreated再加载
     */
    private void load(String url, int msec, boolean autoPlay) {
        FSLogcat.d(TAG, "load url=" + url + " msec=" + msec + " autoPlay=" + autoPlay);
        // A null or empty url is ignored and leaves the current video and timer untouched.
        if (url == null || url.equals("")) {
            return;
        }
        // The progress timer is stopped before the per-video fields below are reset for the new
        // url.
        stopTimer("FSPlay load");
        mUrl = url;
        // Zero or negative offsets become 0: msec -500 stores 0, while msec 30000 stores 30000.
        historyPos = msec > 0 ? msec : 0;
        mAutoPlay = autoPlay;
        isWaiting = false;
        mCurrentPlayPos = 0;
        mDuration = 0;
        mIsLocalVideo = url.startsWith("/") || url.startsWith("file:");
        isLoadingCompletion = false;
        if (mSurfaceView.getVisibility() != View.VISIBLE) {
            mSurfaceView.setVisibility(View.VISIBLE);
        }
        sendTimeOutMsg();
        mIPlayView.onLoadingBegin();
        // When the surface exists, the pending flag is cleared and PlayControl runs reset,
        // setDataSource and prepareAsync now. Otherwise mNeedPlayWhenSurfaceCreated records that a
        // load is pending.
        if (surfaceViewCreated) {
            mNeedPlayWhenSurfaceCreated = false;
            mPlayControl.playUrl(mUrl);
        } else {
            mNeedPlayWhenSurfaceCreated = true;
        }
    }

    @Override
    public void start() {
        // mAutoPlay is set first, so the request is recorded even when the waiting branch below
        // returns early.
        mAutoPlay = true;
        if (isWaiting) {
            // 已准备好但在等待（不允许当前网络或waitPlay）：补做onPrepared后半段
            if (!mAllowPlay && !mIsLocalVideo) {
                return;
            }
            isWaiting = false;
            mIPlayView.onLoadingEnd();
            // A saved history position is resumed by seeking to it rather than by calling start.
            if (historyPos > 0) {
                mPlayControl.seekTo(historyPos);
            } else {
                mPlayControl.start();
            }
            startTimer("FSPlay start waiting");
            return;
        }
        mPlayControl.start();
        // The timer starts only if the player is actually playing. When PlayControl is mid-seek or
        // the state is not playable, start changes nothing and no timer runs.
        if (mPlayControl.isPlaying()) {
            startTimer("FSPlay start");
        }
    }

    @Override
    public void pause() {
        // 暂停时停掉进度轮询，否则停滞计数会重新开始播放
        stopTimer("FSPlay pause");
        mPlayControl.pause();
    }

    @Override
    public void stop() {
        stopTimer("FSPlay stop");
        mPlayControl.stop();
    }

    @Override
    public void release() {
        stopTimer("FSPlay release");
        // The timer is stopped and released before the player is released.
        releaseTimer();
        mPlayControl.release();
    }

    @Override
    public void reTryPlay() {
        if (mUrl == null) {
            return;
        }
        // Resumes from the live position when known, else from the saved one. Current 0 with
        // history 45000 retries at 45000; current 12000 retries at 12000.
        play(mUrl, mCurrentPlayPos > 0 ? mCurrentPlayPos : historyPos);
    }

    @Override
    public void seekTo(int msec) {
        // 每次跳转的完成都要交给onSeekComplete处理
        isSeekComplete = false;
        // The position given to the play view is read before the seek is issued, so it is where
        // the seek started.
        mIPlayView.onSeekToBegin(mPlayControl.getCurrentPosition());
        mPlayControl.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mPlayControl.isPlaying();
    }

    @Override
    public boolean isPause() {
        // Reads the IMediaPlayer state directly instead of the PlayControl flags.
        return mMediaPlayer.getState() == IMediaPlayer.STATE_PAUSED;
    }

    @Override
    public boolean isPrepared() {
        int state = mMediaPlayer.getState();
        // These are the same four states SystemPlayer treats as playback, so a completed video
        // also counts as prepared.
        return state == IMediaPlayer.STATE_PREPARED || state == IMediaPlayer.STATE_STARTED
                || state == IMediaPlayer.STATE_PAUSED || state == IMediaPlayer.STATE_COMPLETED;
    }

    @Override
    public boolean isSeeking() {
        return mPlayControl.isSeeking;
    }

    @Override
    public boolean isLocalVideo() {
        return mIsLocalVideo;
    }

    @Override
    public boolean isSystemPlayer() {
        // Type 1 matches the system player in PlayerFactory. Any value other than 2 also gets a
        // SystemPlayer there, but only 1 counts here.
        return mPlayerType == 1;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayControl.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayControl.getDuration();
    }

    /**
     * IMediaPlayer.STATE_ 常量，2 为已准备（等待播放）
     */
    @Override
    public int getCurrentState() {
        return mMediaPlayer.getState();
    }

    @Override
    public int getMPState() {
        return mMediaPlayer.getState();
    }

    @Override
    public int getHistoryPosition() {
        return historyPos;
    }

    @Override
    public void setHistoryPosition(int msec) {
        historyPos = msec;
    }

    @Override
    public String getPlayUrl() {
        return mUrl;
    }

    @Override
    public IPlayView getPlayView() {
        return mIPlayView;
    }

    @Override
    public FrameLayout getPlayViewContainer() {
        return mPlayViewContainer;
    }

    @Override
    public void allowPlayInThisNet(boolean allow) {
        mAllowPlay = allow;
    }

    @Override
    public boolean getAllowPlayInThisNet() {
        return mAllowPlay;
    }

    @Override
    public void hideSurfaceView(boolean hide) {
        mSurfaceView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSurfaceViewContainerSizeChanged(int width, int height) {
        setSurfaceViewSize(width, height);
    }

    @Override
    public void setSurfaceViewSize(int width, int height) {
        // The container size is stored first and onSizeChanged is called afterwards, so it runs
        // with the new width and height.
        mSurfaceViewContainerWidth = width;
        mSurfaceViewContainerHeight = height;
        onSizeChanged();
    }
}
