/*
 * Declares the player core. A data source is set and prepared asynchronously, a SurfaceHolder
 * gives it a display, and start, pause, stop, seek, reset and release drive it. The nine STATE_
 * constants number the lifecycle from IDLE 0 to END 8.
 */
package com.milavia.tv.fsplayer.iplay;

import android.view.SurfaceHolder;

/**
 * 播放器内核接口。getState() 给出 STATE_ 常量中的一个。
 */
public interface IMediaPlayer {
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_STARTED = 3;
    int STATE_PAUSED = 4;
    int STATE_COMPLETED = 5;
    int STATE_STOPPED = 6;
    int STATE_ERROR = 7;
    int STATE_END = 8;

    void setDataSource(String url);

    void prepareAsync();

    void setDisplay(SurfaceHolder holder);

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int msec);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getState();
}
