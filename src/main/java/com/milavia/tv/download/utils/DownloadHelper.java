/*
 * Derives download locations and storage figures for the download module. Paths start from
 * FSDirManager's MEDIA directory, and getSdcardRootPath trims that path to a storage root.
 * FSDevice then reports free space there in MB, and the isSdCardNoSpace checks compare it against
 * a threshold. A file-size lookup and a punctuation-stripping filter complete the helpers.
 */
package com.milavia.tv.download.utils;

import android.os.Environment;

import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.util.FSDevice;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DownloadHelper {

    /**
     * This is read once at class load, so a later storage change is not reflected in either
     * constant.
     */
    private static final String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    public static final String SAVE_FILE_PATH_DIRECTORY = SDCARD_PATH + File.separator
            + "vodapp";


    // 获取下载地址
    public static String getDownloadPath() {

        // Deletes every occurrence of the MEDIA directory's own path from its full path.
        String filterString = FSDirManager.MediaDir.MEDIA.getPath();
        return FSDirManager.instance().getPath(FSDirManager.MediaDir.MEDIA)
                .replace(filterString, "");
    }

    /**
     * 获取 单个 已下载的文件的大小
     *
     * @param downloadPath 下载文件路径
     * @return 文件大小
     */
    public static long getDownloadedFileSize(String downloadPath) {

        long fileSize = 0;

        try {
            File file = new File(downloadPath);
            // File.length() returns 0 for a missing file, so 0 can mean either empty or absent.
            fileSize = file.length();
        } catch (Exception e) {

        }
        return fileSize;

    }

    /**
     * 过滤特殊字符
     *
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',//\\[//\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        // Removes every match and then trims, so "a!b（c）" becomes "abc".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 获取SD卡可用空间
     *
     * @return MB
     */
    public static double getSdcardStorage(String path) {
        // Divides bytes by 1024 twice to get MB, the unit both threshold checks compare against.
        return FSDevice.FileSystem.getAvailableSize(path) / 1024 / 1024;
    }

    /**
     * 获取SD卡剩余空间大小
     *
     * @return MB
     */
    public static double countFreeMBSize() {
        return getSdcardStorage(getDownloadPath().replace(
                FSDirManager.instance().ROOT_DIR, ""));
    }

    public static double getSdUsedStorage(String path) {
        return (FSDevice.FileSystem.getTotalSize(path) - FSDevice.FileSystem
                .getAvailableSize(path)) / 1024 / 1024;
    }

    /**
     * 判断SDCARD剩余空间是否小于最小可用空间（40MB）
     */
    public static boolean isSdCardNoSpace() {
        return isSdCardNoSpace(40);
    }

    public static boolean isSdCardNoSpace(int minSize) {
        return getSdcardStorage(getSdcardRootPath()) < minSize;
    }

    // 获取当前sdcard路径
    public static String getSdcardRootPath() {
        String currentDownloadPath = getDownloadPath();
        // Everything before "/" plus ROOT_DIR is taken as the root, so "/mnt/ext/" + ROOT_DIR +
        // "/x" gives "/mnt/ext".
        int pos = currentDownloadPath.indexOf("/"
                + FSDirManager.instance().ROOT_DIR);
        if (pos < 0) {// 可能是主存储
            return currentDownloadPath;
        }
        return currentDownloadPath.substring(0, pos);
    }

    public static String constructName() {
        return "TEST DATA";
    }
}
