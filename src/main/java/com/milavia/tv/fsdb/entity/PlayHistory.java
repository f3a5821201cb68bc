/*
 * Mutable record of one play-history entry, holding identifiers, display text, counters and a
 * playback position, each with a plain getter and setter. Only createTime has a default: it is
 * stamped from the wall clock when the object is built. A newly made entry therefore carries the
 * latest time until setCreateTime overwrites it, for instance with a time read back from storage.
 */
package com.milavia.tv.fsdb.entity;

/**
 * 播放历史; createTime orders the history list.
 */
public class PlayHistory {

    /**
     * Boxed so it stays null for an entry that has no id yet.
     */
    private Long id;
    private String type;
    private String mis_vid;
    private String video_id;
    private String infoHash;
    private String subtitle;
    private String still;
    private String playnum;
    /**
     * duration and playPos are ints that default to 0; nothing here checks that playPos lies
     * within duration.
     */
    private int duration;
    private int playPos;
    private String shareUrl;
    private String topic_id;
    private String topic_desc;
    private String stp;
    /**
     * likenum is an int, but playnum and comment_num are Strings, so only the like count can be
     * compared or summed without parsing.
     */
    private int likenum;
    private String comment_num;
    /**
     * Holds epoch milliseconds from System.currentTimeMillis() taken at construction; an object
     * built when the clock reads 1,000,000 ms keeps 1,000,000 until setCreateTime replaces it.
     */
    private long createTime = System.currentTimeMillis();
    private String cp_icon;
    private String cp_name;

    public PlayHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getInfoHash() {
        return infoHash;
    }

    public void setInfoHash(String infoHash) {
        this.infoHash = infoHash;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCp_icon() {
        return cp_icon;
    }

    public void setCp_icon(String cp_icon) {
        this.cp_icon = cp_icon;
    }

    public String getCp_name() {
        return cp_name;
    }

    public void setCp_name(String cp_name) {
        this.cp_name = cp_name;
    }
}
