/*
 * Read-only video info: title, desc, int play and like counts, a string comment count, and a list
 * of VMISVideoDetailEntity.Tag.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 视频信息
 */
public class VideoInfoEntity extends EntityBase implements Serializable {
    private String title;
    private String desc;
    /**
     * Primitive ints default to 0 when unset, whereas comment_num is a string that may be null.
     */
    private int playnum;
    private int likenum;
    private String comment_num;
    private List<VMISVideoDetailEntity.Tag> tag;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getPlaynum() {
        return playnum;
    }

    public int getLikenum() {
        return likenum;
    }

    public String getComment_num() {
        return comment_num;
    }

    public List<VMISVideoDetailEntity.Tag> getTag() {
        return tag;
    }
}
