/*
 * Plain mutable record of one download task, with a no-argument constructor and a getter and
 * setter per field. There is no validation and there are no derived values, so whatever a caller
 * sets is returned unchanged. It mixes descriptive video text, file identity (two hash strings, a
 * file name and a size) and task bookkeeping (type, state, path and two time stamps).
 */
package com.milavia.tv.fsdb.entity;

/**
 * 视频下载记录, one row per download task.
 */
public class DownloadVideo {

    /**
     * Boxed so it can be null while the record has no ID yet; every other numeric field is
     * primitive and starts at 0.
     */
    private Long recordID;
    private String mis_vid;
    private String video_id;
    private String title;
    private String name;
    private String still;
    private String playnum;
    /**
     * Held as text, unlike the int duration in PlayHistory, so it must be parsed before any
     * arithmetic.
     */
    private String duration;
    private String template;
    private String definitionCode;
    private String definitionName;
    private String infohash;
    private String finfohash;
    private String filename;
    /**
     * A primitive long, so sizes above the int limit of about 2.1 GB fit; it reads 0 until set,
     * which looks the same as an empty file.
     */
    private long filesize;
    private String http;
    private String fsp;
    /**
     * No constants for downloadtype or downloadState are defined here; any int is accepted, and a
     * new object holds 0 for both.
     */
    private int downloadtype;
    private int downloadState;
    private String path;
    /**
     * Unlike createTime in PlayHistory, SearchHistory and TorrentDownloadEntity, createTM and
     * updateTM are not stamped on construction; both stay 0 until a caller sets them.
     */
    private long createTM;
    private long updateTM;

    public DownloadVideo() {
    }

    public Long getRecordID() {
        return recordID;
    }

    public void setRecordID(Long recordID) {
        this.recordID = recordID;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDefinitionCode() {
        return definitionCode;
    }

    public void setDefinitionCode(String definitionCode) {
        this.definitionCode = definitionCode;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public String getInfohash() {
        return infohash;
    }

    public void setInfohash(String infohash) {
        this.infohash = infohash;
    }

    public String getFinfohash() {
        return finfohash;
    }

    public void setFinfohash(String finfohash) {
        this.finfohash = finfohash;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getFsp() {
        return fsp;
    }

    public void setFsp(String fsp) {
        this.fsp = fsp;
    }

    public int getDownloadtype() {
        return downloadtype;
    }

    public void setDownloadtype(int downloadtype) {
        this.downloadtype = downloadtype;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreateTM() {
        return createTM;
    }

    public void setCreateTM(long createTM) {
        this.createTM = createTM;
    }

    public long getUpdateTM() {
        return updateTM;
    }

    public void setUpdateTM(long updateTM) {
        this.updateTM = updateTM;
    }
}
