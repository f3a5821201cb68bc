/*
 * Maps the SDK's directory enums onto FSDirManager by constant name and cleans expired p2p dump
 * files.
 */
package com.obrilor.video.config;

import android.content.Context;

import com.milavia.tv.fscommon.config.FSConfig;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.obrilor.video.fudid.FSAppType;

import java.io.File;

/**
 * 播放 SDK 的目录入口：路径都来自 com.milavia.tv.fscommon.config.FSDirManager。
 */
public class FSDirMgmt {
    private static FSDirMgmt instance;

    public static FSDirMgmt getInstance() {
        if (instance == null) {
            instance = new FSDirMgmt();
        }
        return instance;
    }

    /**
     * Each constant must share its name with an FSDirManager.WorkDir constant; valueOf throws
     * IllegalArgumentException otherwise.
     */
    public enum WorkDir {
        ROOT, AD_IMG, AD_OTHER, AD_VIDEO, DUMP_P2P;

        public String getPath() {
            return FSDirManager.WorkDir.valueOf(name()).getPath();
        }
    }

    public enum MediaDir {
        MEDIA
    }

    public boolean init(Context context, FSAppType type) {
        return FSDirManager.instance().init(context);
    }

    public String getPath(WorkDir dir) {
        return FSDirManager.instance().getPath(FSDirManager.WorkDir.valueOf(dir.name()));
    }

    /**
     * MEDIA must likewise exist in FSDirManager.MediaDir.
     */
    public String getPath(MediaDir dir) {
        return FSDirManager.instance().getPath(FSDirManager.MediaDir.valueOf(dir.name()));
    }

    /** 删除 p2p 转储目录中超过 FSConfig DUMP_FILE_EXPIRE_TIME 的文件 */
    public void clean() {
        // Treated as a millisecond age: with expire 3600000, a file last modified two hours ago is
        // deleted, since 7200000 > 3600000.
        long expire = FSConfig.getInstance().getLong(FSConfig.ConfigID.DUMP_FILE_EXPIRE_TIME);
        // listFiles returns null when the directory is missing or unreadable, leaving nothing to
        // clean.
        File[] files = new File(getPath(WorkDir.DUMP_P2P)).listFiles();
        if (files != null) {
            for (File f : files) {
                // Only plain files are removed; subdirectories stay.
                if (f.isFile() && System.currentTimeMillis() - f.lastModified() > expire) {
                    f.delete();
                }
            }
        }
    }
}
