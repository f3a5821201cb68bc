/*
 * File-system helpers: directory existence and creation, both returning false on null, and a
 * stream copy of one file's bytes into another.
 */
package com.milavia.tv.fscommon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        // mkdirs also creates missing parent directories, and a regular file at the path yields
        // false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 把文件 src 的内容复制到 dst（覆盖） */
    public static void copy(File src, File dst) throws IOException {
        // The nested try blocks close in even when opening or writing dst throws; dst is truncated
        // first, and IOExceptions propagate to the caller.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
