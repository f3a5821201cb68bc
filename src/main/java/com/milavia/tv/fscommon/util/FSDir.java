package com.milavia.tv.fscommon.util;

import java.io.File;

public class FSDir {
    public static boolean exist(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** 目录已存在或建成时为 true */
    public static boolean createDirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
