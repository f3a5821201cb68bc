/*
 * Wraps a videos list of VMISRelateVideoEntity items and returns it by reference, or null when
 * unset.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 搜索到的视频列表
 */
public class VMISRelateVideoListEntity extends EntityBase implements Serializable {
    private List<VMISRelateVideoEntity> videos;

    public List<VMISRelateVideoEntity> getVideos() {
        return videos;
    }
}
