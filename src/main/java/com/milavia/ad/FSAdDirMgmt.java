/*
 * Builds directory paths for ad files under a root folder. The lazily created singleton takes its
 * root from FSDirMgmt's ROOT work directory, and init or setRootpath can replace it. getPath joins
 * the root with a work directory's relative path, asks FSDir to create the directories, and logs
 * when that fails. The static helpers add or remove one leading or trailing slash or backslash.
 */
package com.milavia.ad;

import android.text.TextUtils;

import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.util.FSDir;

import java.io.File;

public class FSAdDirMgmt
{
    public final String tag = "FSAdDirMgmt";
    public static FSAdDirMgmt instance = null;
    public String rootPath = "";

    public static FSAdDirMgmt getInstance()
    {
        if (instance == null)
        {
            instance = new FSAdDirMgmt();
        }

        return instance;
    }

    public FSAdDirMgmt()
    {
        // If FSDirMgmt returns an empty or separator-only path, setRootpath ignores it and
        // rootPath stays the empty string.
        setRootpath(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT));
    }

    // / 以/结尾,路径为空，返回/
    public static String pathlastAddBackslash(String path)
    {
        // 如果为null则返回/
        if (path == null) return File.separator;

        // Empty input also yields a bare separator, "/" on Android, while "a/b" becomes "a/b/" and
        // "a/b/" is returned as is.
        if (path.length() == 0) return File.separator;

        final char last = path.charAt(path.length() - 1);

        if (last == '/' || last == '\\') return path;

        return path + File.separator;
    }

    // / 除去结尾的一个/
    public static String pathlastRemoveBackslash(String path)
    {
        if (path == null) return path;
        if (path.length() == 0) return path;
        final char last = path.charAt(path.length() - 1);
        // Only one trailing separator is removed: "a//" becomes "a/".
        if (last == '/' || last == '\\') return path.substring(0, path.length() - 1);
        return path;
    }

    // / 以/开头, 路径为空，返回/
    public static String pathstartAddBackslash(String path)
    {

        if (path == null) return File.separator;

        if (path.length() == 0) return File.separator;

        final char last = path.charAt(0);

        if (last == '/' || last == '\\') return path;

        return File.separator + path;
    }

    // 除去开头的一个/
    public static String pathstartRemoveBackslash(String path)
    {
        if (path == null) return path;
        if (path.length() == 0) return path;
        final char last = path.charAt(0);
        // Only one leading separator is removed: "//a" becomes "/a".
        if (last == '/' || last == '\\') return path.substring(1);
        return path;
    }

    /**
     * 根据模块获取目录.
     *
     * @param e 目录大类
     * @return 模块目录
     */
    public String getPath(final FSDirMgmt.WorkDir e)
    {
        String path = rootPath;
        // The relative part always gets a leading separator, so root "/r" and "ad" give "/r/ad".
        // The path is returned even when directory creation fails.
        path += pathstartAddBackslash(e.getPath());
        if (FSDir.createDirs(path) == false) FSLogcat.e(tag, "create directory: " + path + " failed!");
        return path;
    }

    /**
     * 获取根目录.
     *
     * @return 返回根目录
     */
    public String getRootpath()
    {
        return rootPath;
    }

    /**
     * 初始化根目录
     *
     * @param path
     *            根目录
     */
    public void init(String path)
    {
        setRootpath(path);
    }

    /**
     * 设置根目录.
     *
     * @param path
     *            根目录
     */
    public void setRootpath(String path)
    {
        final String newpath = pathlastRemoveBackslash(path);
        // An empty or separator-only path is ignored, keeping the previous root; otherwise the
        // root is stored without its trailing separator.
        if (TextUtils.isEmpty(newpath)) return;
        rootPath = newpath;
    }
}
