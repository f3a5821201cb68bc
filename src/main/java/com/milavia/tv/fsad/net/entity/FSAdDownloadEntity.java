/*
 * Result of one material download: it starts with its address and start time, and the rest is
 * filled in through setters as the download ends; toString prints every field for logging.
 */
package com.milavia.tv.fsad.net.entity;

import java.io.File;

/**
 * 一次素材下载的结果. time创建时为开始时刻, 下载完成后改为用时(毫秒); state 1成功 2失败.
 */
public class FSAdDownloadEntity {
    private String url;
    private File file;
    private String retMsg;
    /**
     * 0 until set, so a fresh record counts as neither success nor failure.
     */
    private int state;
    private boolean cache;
    /**
     * E.g. created at 10000 ms and finished at 10250 ms, it is then set to 250.
     */
    private long time;

    public FSAdDownloadEntity(String url) {
        this.url = url;
        this.time = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "FSAdDownloadEntity{url='" + url + "', file=" + file + ", retMsg='" + retMsg + "', state=" + state
                + ", cache=" + cache + ", time=" + time + '}';
    }
}
