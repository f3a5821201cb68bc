/*
 * Wraps a videos list of VMISVideoInfo; getVideos returns the stored reference, so changes to it
 * alter this entity.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 订阅频道的视频
 */
public class SubscribeVideoEntity extends EntityBase implements Serializable {
    private List<VMISVideoInfo> videos;

    public List<VMISVideoInfo> getVideos() {
        return videos;
    }
}
