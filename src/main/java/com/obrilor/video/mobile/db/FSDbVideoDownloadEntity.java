/*
 * Holds one download record as a plain bean and renders it as SQL text for an insert. getSqlKeys
 * and getSqlValues emit the same nineteen columns in the same order, and FSVideoDownloadDao.insert
 * places them in "insert into table(keys) values(values)". FSVideoDownloadDao.queryBySql fills the
 * setters back from cursor positions. Text fields pass through sqlStrValue, while numeric fields
 * are written bare.
 */
package com.obrilor.video.mobile.db;

import android.text.TextUtils;

import com.obrilor.video.db.FSDbEntity;

public class FSDbVideoDownloadEntity extends FSDbEntity {
    public final static int HTTP = 1;
    public final static int P2P = 2;
    private String fileName;        // 文件名称
    /**
     * A new entity starts with status 0, and getSqlValues always writes this field, so the table's
     * column default of 5 is never applied to rows inserted through this class.
     */
    private int status; // 下载状态值
    private String downloadId; // 下载id
    private String path;
    private int resolution;
    private long size;
    private long done;
    private String extras;
    private String vid;
    private String num;
    /**
     * These five start as "" rather than null, so their getters return an empty string on a fresh
     * entity. sqlStrValue would also turn a null into '' when inserting.
     */
    private String cp = "";
    private String access_token = "";
    private String ouid = "";
    private String param = "";
    private String account = "";
    private String downloadUrl;
    private int downloadType;
    private String realPath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDone() {
        return done;
    }

    public void setDone(long done) {
        this.done = done;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    /**
     * The column list for the insert. Its order must match getSqlValues item for item, because the
     * two strings are paired by position. _id is listed so that its value slot can carry SQL null.
     */
    public String getSqlKeys() {
        StringBuffer sb = new StringBuffer();
        sb.append("_id").append(",");
        sb.append("downloadId").append(",");
        sb.append("status").append(",");
        sb.append("path").append(",");
        sb.append("resolution").append(",");
        sb.append("size").append(",");
        sb.append("done").append(",");
        sb.append("extras").append(",");
        sb.append("vid").append(",");
        sb.append("num").append(",");
        sb.append("downloadType").append(",");
        sb.append("downloadUrl").append(",");
        sb.append("cp").append(",");
        sb.append("access_token").append(",");
        sb.append("ouid").append(",");
        sb.append("param").append(",");
        sb.append("account").append(",");
        sb.append("fileName").append(",");
        sb.append("realPath");

        return sb.toString();
    }

    /**
     * Quotes a text value as a SQL literal. Null or empty becomes '', and each single quote is
     * doubled, so "it's" gives 'it''s'. Because a null never reaches the SQL as NULL, the not-null
     * text columns that have no default, such as path and extras, still accept the insert.
     */
    private String sqlStrValue(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        // 转义单引号, 避免破坏SQL语句
        return String.format("'%s'", str.replace("'", "''"));
    }

    public String getSqlValues() {
        StringBuffer sb = new StringBuffer();
        // (Integer) null selects append(Object), which writes the text null. Inserting NULL into
        // the integer primary key autoincrement column makes SQLite assign the next row id.
        sb.append((Integer) null).append(",");
        sb.append(sqlStrValue(getDownloadId())).append(",");
        // Numeric fields are appended unquoted, so status 3 yields 3, while a null path yields ''.
        sb.append(getStatus()).append(",");
        sb.append(sqlStrValue(getPath())).append(",");
        sb.append(getResolution()).append(",");
        sb.append(getSize()).append(",");
        sb.append(getDone()).append(",");
        sb.append(sqlStrValue(getExtras())).append(",");
        sb.append(sqlStrValue(getVid())).append(",");
        sb.append(sqlStrValue(getNum())).append(",");
        sb.append(getDownloadType()).append(",");
        sb.append(sqlStrValue(getDownloadUrl())).append(",");
        sb.append(sqlStrValue(getCp())).append(",");
        sb.append(sqlStrValue(getAccess_token())).append(",");
        sb.append(sqlStrValue(getOuid())).append(",");
        sb.append(sqlStrValue(getParam())).append(",");
        sb.append(sqlStrValue(getAccount())).append(",");
        sb.append(sqlStrValue(getFileName())).append(",");
        sb.append(sqlStrValue(getRealPath()));

        return sb.toString();
    }

    /**
     * Returns the same value as getPath. FSVideoDownloadDao.updateDirAndFilePath writes the
     * directory into that path column.
     */
    public String getSaveDirPath() {
        return getPath();
    }

    public String getSaveFileName() {
        return getFileName();
    }
}
