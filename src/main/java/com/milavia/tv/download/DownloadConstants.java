package com.milavia.tv.download;

/**
 * Settings of the download service; FSDownloadService and FSVPlusApp change them at run time.
 */
public class DownloadConstants {
    /** 同时下载的任务数 */
    public static int MAX_RUNNING_TASK_COUNT = 3;
    public static boolean IF_SHOW_NOTIFICATION = true;
}
