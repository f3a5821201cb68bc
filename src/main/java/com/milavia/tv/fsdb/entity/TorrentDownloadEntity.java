/*
 * Mutable record of one torrent download task, identified by an infohash string. Its id starts
 * null, and createTime is stamped in epoch milliseconds at construction but can be replaced
 * through setCreateTime.
 */
package com.milavia.tv.fsdb.entity;

/**
 * 种子下载任务
 */
public class TorrentDownloadEntity {

    private Long id;
    private String infohash;
    private long createTime = System.currentTimeMillis();

    public TorrentDownloadEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInfohash() {
        return infohash;
    }

    public void setInfohash(String infohash) {
        this.infohash = infohash;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
