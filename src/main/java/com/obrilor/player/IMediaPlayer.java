/*
 * Declares the player operations that ad material playback relies on: data source and surface
 * setup, asynchronous preparation, transport control, and position and size queries. Two nested
 * listener types deliver errors and preparation.
 */
package com.obrilor.player;

import android.view.SurfaceHolder;

/**
 * 广告素材播放器接口（com.milavia.xm.ad.FSMediaPlayer 实现）
 */
public interface IMediaPlayer {
    int getCurrentPosition();

    int getVideoHeight();

    int getVideoWidth();

    boolean isPlaying();

    void pause();

    void prepareAsync();

    void release();

    void reset();

    void seekTo(int position);

    void setDataSource(String path);

    void setDisplay(SurfaceHolder holder);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void start();

    void stop();

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
