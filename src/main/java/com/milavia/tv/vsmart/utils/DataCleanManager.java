/*
 * Empties the app's cache locations: the internal cache directory, the external cache directory,
 * the image cache work folder and the network request cache folder. clearAllCache passes each one
 * to deleteDir, which removes everything inside recursively but leaves the directory itself in
 * place.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;
import android.os.Environment;

import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fsnet.config.FSNetConfig;

import java.io.File;

/**
 * 清除应用缓存：内部缓存目录、外部存储上的缓存目录，以及工作目录下的图片缓存和网络请求缓存
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache directory is only touched when external storage reports
        // MEDIA_MOUNTED.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
        deleteDir(new File(FSDirManager.instance().getPath(FSDirManager.WorkDir.CACHE_IMG)));
        deleteDir(new File(FSNetConfig.getV2Cache()));
    }

    /** 删除目录里的所有内容，目录本身保留 */
    private static void deleteDir(File dir) {
        // A null path or a path that is not a directory is skipped quietly.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete cannot remove a non-empty
            // directory; a failed delete is ignored.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }
}
