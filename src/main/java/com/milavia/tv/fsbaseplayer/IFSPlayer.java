/*
 * Control surface of the ad player: playAD prepares a source with an optional start offset, then
 * start, pause, stop, display and size calls drive playback; FSPlayerFactory.create supplies the
 * implementation.
 */
package com.milavia.tv.fsbaseplayer;

import android.view.SurfaceHolder;

import java.util.Map;

/**
 * 广告播放器接口
 */
public interface IFSPlayer {
    /**
     * 在holder上从startMs处播放url；headers为请求头，可为null
     */
    void playAD(String url, SurfaceHolder holder, int startMs, Map<String, String> headers);

    void start();

    void pause();

    void stop();

    boolean isPlaying();

    void setDisplay(SurfaceHolder holder);

    void changeVideoSize(int width, int height);
}
