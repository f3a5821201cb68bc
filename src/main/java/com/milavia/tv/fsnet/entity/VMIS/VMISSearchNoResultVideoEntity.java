/*
 * Fallback video item whose fields are all strings. The identity and display fields (template,
 * mis_vid, video_id, title, still, duration) can be set in code, while the counts playnum, likenum
 * and comment_num are read-only.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * 搜索无结果时推荐的视频
 */
public class VMISSearchNoResultVideoEntity implements Serializable {
    private String template;
    /**
     * mis_vid and video_id are separate identifiers that are set independently; neither is derived
     * from the other here.
     */
    private String mis_vid;
    private String video_id;
    private String title;
    private String still;
    private String duration;
    /**
     * Counts stay strings, so callers that show or sort them must parse them, and null means the
     * value was never filled.
     */
    private String playnum;
    private String likenum;
    private String comment_num;
    private String topic_desc;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getMis_vid() {
        return mis_vid;
    }

    public void setMis_vid(String mis_vid) {
        this.mis_vid = mis_vid;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlaynum() {
        return playnum;
    }

    public String getLikenum() {
        return likenum;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }
}
