/*
 * Notifies the play page of playback changes, from start and buffering through seek, retry and
 * release.
 */
package com.milavia.tv.fsplayer.iplay;

/**
 * 播放状态回调，交给播放页处理（如暂停/恢复/删除下载任务）
 */
public interface IPlayCallback {
    void onStart();

    void onPause();

    void onBuffing();

    void onStop();

    void onRelease();

    void onSeekTo(int sec);

    void onReTry();
}
