/*
 * One row of the download list. It adds download-task data (state, error code, progress,
 * downloaded and total sizes, rate) and an edit-mode selection flag to the video info, all as
 * plain fields. Equality and hash use only the video id, so list lookups and removals match any
 * entry for the same video whatever its progress values.
 */
package com.milavia.tv.vsmart.autodownload;

import android.text.TextUtils;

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

    /** 同一视频即相等, 不论模板 (下载中/已下载): PersonDownloadCtl 用 indexOf 找到已有的一项 */
    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a plain VMISVideoInfo with the same id is never equal.
        // Two entries that both have a null id are equal through TextUtils.equals.
        return o != null && getClass() == o.getClass() && TextUtils.equals(getVideo_id(), ((VMISVideoPregressInfo) o).getVideo_id());
    }

    @Override
    public int hashCode() {
        // Matches equals: only the video id counts, and a null id hashes to 0.
        return getVideo_id() != null ? getVideo_id().hashCode() : 0;
    }
}
