/*
 * Video list page holding an auto string, total and sz counts, and separate lists of VMISVideoInfo
 * videos and VMISTopicNews news.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 视频列表: total/sz 为数字串
 */
public class VMISVideoDataList extends EntityBase implements Serializable {
    /**
     * Only auto and videos have setters; total, sz and news are read-only.
     */
    private String auto;
    private String total;
    private String sz;
    private List<VMISVideoInfo> videos;
    private List<VMISTopicNews> news;

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getTotal() {
        return total;
    }

    public String getSz() {
        return sz;
    }

    public List<VMISVideoInfo> getVideos() {
        return videos;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setVideos(List<VMISVideoInfo> videos) {
        this.videos = videos;
    }

    public List<VMISTopicNews> getNews() {
        return news;
    }
}
