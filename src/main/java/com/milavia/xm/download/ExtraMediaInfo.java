/*
 * Plain holder that pairs a video id with an episode number, both kept as strings and null until
 * set.
 */
package com.milavia.xm.download;

/**
 * 下载的媒体信息：视频id与集数
 */
public class ExtraMediaInfo {
    private String vid;
    private String epnum;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getEpnum() {
        return epnum;
    }

    public void setEpnum(String epnum) {
        this.epnum = epnum;
    }
}
