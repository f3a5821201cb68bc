package com.milavia.tv.fsplayer;

import com.milavia.tv.fsplayer.iplay.IMediaPlayer;
import com.milavia.tv.fsplayer.iplay.IMediaPlayerCallback;

public class PlayerFactory {
    /**
     * playerType 1 系统播放器（硬解），2 软解播放器
     */
    public static IMediaPlayer getMediaPlayer(int playerType, IMediaPlayerCallback callback) {
        // Only 2 selects SoftPlayer; every other value, including 0 or unknown types, falls
        // through to SystemPlayer.
        if (playerType == 2) {
            return new SoftPlayer(callback);
        }
        return new SystemPlayer(callback);
    }
}
