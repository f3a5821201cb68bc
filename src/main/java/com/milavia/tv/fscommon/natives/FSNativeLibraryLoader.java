/*
 * Loads each name in LIBS once per process under a class-wide lock; with LIBS empty, the first
 * call only sets the loaded flag.
 */
package com.milavia.tv.fscommon.natives;

import android.content.Context;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * 加载应用自带的 native 库，每个进程一次。本应用的引擎都是 Java 实现，列表为空。
 */
public class FSNativeLibraryLoader {
    private static final String[] LIBS = {};
    private static boolean loaded;

    public static synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        for (String lib : LIBS) {
            try {
                System.loadLibrary(lib);
            } catch (Throwable t) {
                // A library that fails to load is logged and skipped, and loaded still becomes
                // true, so it is not retried.
                FSLogcat.e("FSNativeLibraryLoader", "load " + lib + " failed: " + t.getMessage());
            }
        }
        loaded = true;
    }
}
