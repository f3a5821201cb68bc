/*
 * Mutable record of one file inside a torrent, read and written by TorrentFileInfoEntityDao. The
 * boxed id maps to the _id column and stays null until a caller sets it or the DAO fills it after
 * insert. The three primitive fields map to NOT NULL columns and hold 0 or false until set.
 */
package com.milavia.tv.fsdb.entity;

/**
 * 种子内的一个文件, owned by the torrent with ownerInfohash.
 */
public class TorrentFileInfoEntity {

    private Long id;
    private String ownerInfohash;
    private String fileName;
    private String playUrl;
    private long fileSize;
    private int fileID;
    /**
     * Exposed as getIsDownloading and setIsDownloading, the exact names the DAO calls; it is
     * stored as 1 or 0.
     */
    private boolean isDownloading;

    public TorrentFileInfoEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerInfohash() {
        return ownerInfohash;
    }

    public void setOwnerInfohash(String ownerInfohash) {
        this.ownerInfohash = ownerInfohash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileID() {
        return fileID;
    }

    public void setFileID(int fileID) {
        this.fileID = fileID;
    }

    public boolean getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }
}
