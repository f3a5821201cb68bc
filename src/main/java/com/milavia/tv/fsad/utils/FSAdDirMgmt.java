/*
 * Resolves ad working directories under one root path and creates them on disk when asked. The
 * constructor seeds the root from FSDirManager's ROOT work directory, and init or setRootPath can
 * replace it. getPath joins the root with a work directory's path. The two slash helpers trim one
 * trailing slash from the root and make sure the work path starts with one. The shared instance is
 * created lazily on the first getInstance call.
 */
package com.milavia.tv.fsad.utils;

import android.text.TextUtils;

import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDir;

import java.io.File;

public class FSAdDirMgmt {

    public static FSAdDirMgmt getInstance() {
        if (dirMgmt == null)
            dirMgmt = new FSAdDirMgmt();
        return dirMgmt;
    }

    public void init(String rootPath) {
        setRootPath(rootPath);
    }

    public void setRootPath(String path) {
        // The trailing separator is stripped first so getPath can prepend one to the work path. If
        // the result is null or empty, the previous root is kept; for example "/" trims to "" and
        // is ignored.
        path = pathLastRemoveBackslash(path);
        if (TextUtils.isEmpty(path))
            return;
        this.rootPath = path;
    }

    public String getPath(FSDirManager.WorkDir dir) {
        // For example, root "/data/ad" and work path "img" give "/data/ad/img". A failed directory
        // creation is only logged, so the path is returned even when it does not exist.
        String path = rootPath + pathStartAddBackslash(dir.getPath());
        if (!FSDir.createDirs(path))
            FSLogcat.e(TAG, "create directory: " + path + " failed!");
        return path;
    }

    public String pathStartAddBackslash(String path) {
        if (TextUtils.isEmpty(path))
            return File.separator;
        char prefix = path.charAt(0);
        if (prefix == '/' || prefix == '\\')
            return path;
        return File.separator + path;
    }

    public String pathLastRemoveBackslash(String path) {
        if (TextUtils.isEmpty(path))
            return path;
        char suffix = path.charAt(path.length() - 1);
        // Only one trailing slash or backslash is removed, so "a//" becomes "a/".
        if (suffix == '/' || suffix == '\\')
            return path.substring(0, path.length() - 1);
        return path;
    }

    private static FSAdDirMgmt dirMgmt;

    private String rootPath = "";

    private final String TAG = getClass().getSimpleName();

    public FSAdDirMgmt() {
        setRootPath(FSDirManager.instance().getPath(FSDirManager.WorkDir.ROOT));
    }

}
