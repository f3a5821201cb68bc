/*
 * One news item in a topic: ids, title, still, time, like and comment counts, and a list of Photo
 * entries holding pic_view and is_gif strings, all read-only.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;
import java.util.List;

/**
 * 专题资讯条目
 */
public class VMISTopicNews implements Serializable {
    private String template;
    private String news_id;
    private String mis_vid;
    private String video_id;
    private String title;
    private String still;
    /**
     * Boxed Long, so it is null when absent; unboxing it straight into a long would throw
     * NullPointerException.
     */
    private Long time;
    /**
     * Primitive int defaults to 0, while comment_num stays a string.
     */
    private int likenum;
    private String comment_num;
    private List<Photo> pics;

    public String getTemplate() {
        return template;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getMis_vid() {
        return mis_vid;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getStill() {
        return still;
    }

    public Long getTime() {
        return time;
    }

    public int getLikenum() {
        return likenum;
    }

    public String getComment_num() {
        return comment_num;
    }

    public List<Photo> getPics() {
        return pics;
    }

    public static class Photo implements Serializable {
        private String pic_view;
        private String is_gif;

        public String getPic_view() {
            return pic_view;
        }

        public String getIs_gif() {
            return is_gif;
        }
    }
}
