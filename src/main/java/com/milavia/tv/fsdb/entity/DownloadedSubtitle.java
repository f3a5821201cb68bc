/*
 * Mutable record that links an infohash string and a file name under a nullable boxed id; its
 * getters and setters store and return values as given, without checks.
 */
package com.milavia.tv.fsdb.entity;

/**
 * 已下载字幕, found by infohash and file name.
 */
public class DownloadedSubtitle {

    private Long id;
    private String infohash;
    private String fileName;

    public DownloadedSubtitle() {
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
