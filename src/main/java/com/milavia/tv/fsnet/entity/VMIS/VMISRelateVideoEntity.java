/*
 * Carries one related-video entry as plain string fields plus a list of function codes, with a
 * getter and a setter for each field. Three getters are aliases: getMis_vid and getVideo_id both
 * return id, and getTitle returns name, so the values stored by their own setters are not what
 * those getters report. Counts such as likenum, playnum, comment_num and vv are held as strings
 * and left for callers to parse.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.util.List;

public class VMISRelateVideoEntity {

    private String share;
    private String id;
    private String name;
    private String poster;
    private String aword;
    private String release;
    private String vv;
    private String template;
    private String mis_vid;
    private String video_id;
    private String title;
    private String still;
    private String likenum;
    private String playnum;
    private String comment_num;
    private String duration; // 视频时长
    private List<FunctionsBean> functions;

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    /**
     * Returns the stored list reference itself; null when the field was never set.
     */
    public List<FunctionsBean> getFunctions() {
        return functions;
    }

    public void setFunctions(List<FunctionsBean> functions) {
        this.functions = functions;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Returns id, not mis_vid; calling setMis_vid does not change this result, so set id to change
     * it.
     */
    public String getMis_vid() {
        return getId();
    }

    public void setMis_vid(String mis_vid) {
        this.mis_vid = mis_vid;
    }

    /**
     * Same source as getMis_vid: both report id, so the two always agree.
     */
    public String getVideo_id() {
        return getId();
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * Returns name; a value passed to setTitle is stored but not returned here.
     */
    public String getTitle() {
        return getName();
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

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * One function entry holding only a code string. The field is package-private, so code in this
     * package can read it directly as well as through getCode.
     */
    public static class FunctionsBean {

        String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
