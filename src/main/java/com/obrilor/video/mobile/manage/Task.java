package com.obrilor.video.mobile.manage;

import com.obrilor.video.mobile.manage.TransferConstants.TaskState;

import java.io.File;

/**
 * One task of the transfer engine, keyed by its infohash. Transfer writes it, partly from its
 * transfer threads; callers only read it.
 */
public class Task {

    /** 对端上文件的 hash 和文件名 */
    String peerHash;
    String peerName;
    volatile File file;
    volatile TaskState status = TaskState.PAUSE;
    volatile long fileSize;
    volatile long downloadedSize;
    volatile int rate;
    volatile boolean download;
    /** 当前传输的标记; stop/delete 换掉它, 旧的传输随即退出 */
    Object run;

    public TaskState getStatus() {
        return status;
    }

    public int getProgress() {
        if (status == TaskState.COMPLETE) {
            return 100;
        }
        return fileSize > 0 ? (int) (downloadedSize * 100 / fileSize) : 0;
    }

    /** 字节/秒 */
    public int getRate() {
        return rate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public String getFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** 是下载任务 (而不只是播放任务) */
    public boolean isDownload() {
        return download;
    }
}
