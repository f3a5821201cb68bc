/*
 * Holds the das cache directory path, which init resolves and creates.
 */
package com.obrilor.video.cache;

import android.content.Context;

import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.util.FSDir;

/**
 * 播放 SDK 的缓存目录（工作目录下 cache/das），init 时建好。
 */
public class FSCache {
    private static FSCache instance;

    public static FSCache getInstance() {
        if (instance == null) {
            instance = new FSCache();
        }
        return instance;
    }

    private String dir;

    /**
     * getDir returns null until init runs; calling init again re-resolves the path and recreates
     * the directory.
     */
    public void init(Context context) {
        dir = FSDirManager.instance().getPath(FSDirManager.WorkDir.CACHE_DAS);
        FSDir.createDirs(dir);
    }

    public String getDir() {
        return dir;
    }
}
