package com.milavia.tv.vsmart.autodownload;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * 下载列表中的一项: 视频信息加上下载任务的状态和进度 (取自 DownloadTask).
 */
public class VMISVideoPregressInfo extends VMISVideoInfo {
    private int state;
    private int errorCode;
    private int progress;
    private long downloadSize;
    private long totalSize;
    private int rate;
    /** 编辑模式下是否选中 */
    private boolean selected;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
