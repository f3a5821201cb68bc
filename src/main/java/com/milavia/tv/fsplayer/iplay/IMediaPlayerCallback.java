/*
 * Receives player core events shaped like android.media.MediaPlayer's listener callbacks, each
 * passing the MediaPlayer. onCached also reports a cache value with the URL and its local cache
 * path.
 */
package com.milavia.tv.fsplayer.iplay;

import android.media.MediaPlayer;

/**
 * 播放器内核事件回调
 */
public interface IMediaPlayerCallback {
    void onBufferingUpdate(MediaPlayer mp, int percent);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    boolean onError(MediaPlayer mp, int what, int extra);

    void onSeekComplete(MediaPlayer mp);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    void onCompletion(MediaPlayer mp);

    void onPrepared(MediaPlayer mp);

    void onCached(int cache, String url, String localCachePath);
}
