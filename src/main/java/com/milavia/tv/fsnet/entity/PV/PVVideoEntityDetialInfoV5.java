/*
 * Mutable description of one playable file: code and name strings, a file name, a size and an
 * infohash, each with a getter and setter and none validated.
 */
package com.milavia.tv.fsnet.entity.PV;

import java.io.Serializable;

/**
 * 一种清晰度的播放文件信息
 */
public class PVVideoEntityDetialInfoV5 implements Serializable {

    private String code;
    private String name;
    private String filename;
    /**
     * A primitive long, so it reads 0 when never set and can hold sizes beyond the int range.
     */
    private long filesize;
    private String infohash;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getInfohash() {
        return infohash;
    }

    public void setInfohash(String infohash) {
        this.infohash = infohash;
    }
}
