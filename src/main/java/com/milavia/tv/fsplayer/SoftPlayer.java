/*
 * Player type 2: a SystemPlayer that can also fix the Surface buffer size. changeVideoSize ignores
 * zero or negative sizes and does nothing before a holder is set.
 */
package com.milavia.tv.fsplayer;

import com.milavia.tv.fsplayer.iplay.IMediaPlayerCallback;

/**
 * 软解播放器（类型2）。解码仍由系统播放器完成，视频大小由调用方按容器算好后设到Surface上。
 */
public class SoftPlayer extends SystemPlayer {

    public SoftPlayer(IMediaPlayerCallback callback) {
        super(callback);
    }

    public void changeVideoSize(int width, int height) {
        if (mHolder != null && width > 0 && height > 0) {
            mHolder.setFixedSize(width, height);
        }
    }
}
