/*
 * Gson-mapped task row from the p2p proxy, with field names matching the JSON keys.
 */
package com.obrilor.proxy;

/**
 * p2p 代理查询结果中的一个任务（Gson）；download_progress 为千分比。
 */
public class FsTaskInfo {
    private String infohash;
    private String file_name;
    /**
     * Per-mille value: 375 means 37.5%.
     */
    private int download_progress;

    public String getInfohash() {
        return infohash;
    }

    public String getFile_name() {
        return file_name;
    }

    public int getDownload_progress() {
        return download_progress;
    }
}
