/*
 * Wraps a videos list of VMISVideoInfo; setVideos stores the given reference as is, so caller and
 * entity share one list.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 热播列表
 */
public class VMISHotPlayListEntity extends EntityBase implements Serializable {
    private List<VMISVideoInfo> videos;

    public List<VMISVideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VMISVideoInfo> videos) {
        this.videos = videos;
    }
}
