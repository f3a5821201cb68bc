/*
 * Callbacks for video ad playback events, including volume changes.
 */
package com.milavia.tv.fsad.player;

/**
 * 视频广告播放的状态
 */
public interface FSAdPlayerListener {

    void onPrepared();

    void onError(String msg);

    void onComplete();

    void onPause();

    void onSound(int volume);
}
