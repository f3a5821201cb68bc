/*
 * Event callback interface for the ad player. FSPlayerFactory's player forwards the prepared,
 * completion, error, info, buffering, seek, size and cache events of the media player beneath it
 * to this interface, and passes itself as the IFSPlayer argument.
 */
package com.milavia.tv.fsbaseplayer;

import android.view.SurfaceHolder;

/**
 * 广告播放器事件回调
 */
public interface FSPlayerCallback {
    void onVideoSizeChanged(IFSPlayer player, int width, int height);

    void onSeekComplete(IFSPlayer player);

    void onPrepared(IFSPlayer player);

    void onHevcBlock(IFSPlayer player, int h265blockTime, int h265canLoadSpeed, int h265hasPlayedBytes);

    boolean onInfo(IFSPlayer player, int info, int extra);

    /**
     * ADPlayer passes the returned boolean back unchanged as the result of the media player's own
     * onError.
     */
    boolean onError(IFSPlayer player, int what, int extra);

    void onCompletion(IFSPlayer player);

    void seekData(int type);

    void onBufferingUpdate(IFSPlayer player, int percent);

    SurfaceHolder getDisplay();

    void notifySwitchSurfaceTypeForSoftPlayer(IFSPlayer player);

    boolean onCached(IFSPlayer player, int cacheMode, String cachePath, String url);
}
