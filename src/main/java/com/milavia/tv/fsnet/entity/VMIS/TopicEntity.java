/*
 * One topic with its video list, not derived from EntityBase; every field is read-only.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;
import java.util.List;

/**
 * 频道及其视频
 */
public class TopicEntity implements Serializable {
    private String topic_id;
    private String topic_name;
    private String topic_desc;
    /**
     * Primitive int defaults to 0 when never set, unlike ContentsDTO.ExtendDTO, which keeps
     * is_subscribe as a string.
     */
    private int is_subscribe;
    private List<VMISVideoInfo> videos;

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public List<VMISVideoInfo> getVideos() {
        return videos;
    }
}
