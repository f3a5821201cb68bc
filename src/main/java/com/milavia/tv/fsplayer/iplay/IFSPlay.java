/*
 * Declares the controls a play page uses on a player. It can start a URL at once or through
 * waitPlay, optionally at a millisecond offset, and then start, pause, stop, release, retry and
 * seek. The rest query play state, position and duration, or handle the history position, the
 * network permission flag and the sizing of the surface view inside its container.
 */
package com.milavia.tv.fsplayer.iplay;

import android.widget.FrameLayout;

/**
 * 播放器对外接口
 */
public interface IFSPlay {
    void play(String url);

    void play(String url, int msec);

    void waitPlay(String url);

    void waitPlay(String url, int msec);

    void start();

    void pause();

    void stop();

    void release();

    void reTryPlay();

    void seekTo(int msec);

    boolean isPlaying();

    boolean isPause();

    boolean isPrepared();

    boolean isSeeking();

    boolean isLocalVideo();

    boolean isSystemPlayer();

    int getCurrentPosition();

    int getDuration();

    int getCurrentState();

    int getMPState();

    int getHistoryPosition();

    void setHistoryPosition(int msec);

    String getPlayUrl();

    IPlayView getPlayView();

    FrameLayout getPlayViewContainer();

    void allowPlayInThisNet(boolean allow);

    boolean getAllowPlayInThisNet();

    void hideSurfaceView(boolean hide);

    void onSurfaceViewContainerSizeChanged(int width, int height);

    void setSurfaceViewSize(int width, int height);

    void setmNeedPlayWhenSurfaceCreated(boolean need);
}
