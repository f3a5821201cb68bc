/*
 * Declares the view side of playback. It exposes the root view and the SurfaceView container and
 * hears surface lifecycle, loading, seek, buffering, error and completion events. It takes
 * progress updates and answers with a rate string, a repeat flag and history saving.
 */
package com.milavia.tv.fsplayer.iplay;

import android.view.View;
import android.widget.FrameLayout;

/**
 * 播放层：承载SurfaceView并显示播放状态
 */
public interface IPlayView {
    View getPlayView();

    FrameLayout getSurfaceViewContainer();

    void onSurfaceViewCreate();

    void onSurfaceViewDestory();

    void onLoadingBegin();

    void onLoadingEnd();

    boolean onCompletion();

    void onSeekComplete();

    void onError(int what, int extra);

    void onBufferingUpdate(int percent);

    void onSeekToBegin(int currentPosition);

    void updateProgress(int currentPosition, int duration);

    void onPlayerInfo(int what, Object extra);

    void seekTo(Object obj);

    String getRate();

    boolean getIsRepeat();

    void savePlayHistory(int position, int duration);
}
