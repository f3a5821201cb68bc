/*
 * Base of a stored download entry: it keeps the task's bookkeeping (state, error, progress, sizes,
 * path, times, display name, notification id, attach object) in plain fields whose setters do no
 * checking, and leaves storage, start and stop, deletion, cloning and the duplicate test to
 * subclasses. Callers keep the fields consistent with one another.
 */
package com.milavia.tv.download;

import android.content.Context;
import android.util.SparseArray;

/**
 * A task of the download list. States as FSDownloadImpl uses them: 0 queued, 3 running,
 * 2 finished, 1 stopped by the user, -1 paused by the service. The attach object carries what a
 * subclass needs (VideoDownloadTask.VideoDownloadTaskAttachObject).
 */
public abstract class DownloadTask implements Cloneable {
    /**
     * Database id; getSId gives it as text, e.g. 42 becomes "42".
     */
    private long id;
    private int state;
    private int errorCode;
    private int progress;
    private int rate;
    private long downloadSize;
    private long totalSize;
    private String filePath;
    private long createTime;
    private long updateTime;
    private String disPalyName;
    /**
     * Boxed, so it may be null; only a setter is offered here.
     */
    private Integer notifyId;
    private Object attachObject;
    /**
     * Protected, so subclasses can read it without the getter.
     */
    protected String template;

    /** @return the database id, -1 on failure */
    public abstract long addToDB();

    public abstract void onLoadedFromDb();

    public abstract void start(Context context);

    public abstract void stop(int errorCode);

    public abstract void delete();

    /** @return whether the task changed */
    public abstract boolean update();

    /**
     * Returns the copy typed as DownloadTask; each subclass decides what it copies.
     */
    public abstract DownloadTask cloneTask();

    /**
     * Tells whether this task is already present in the given list.
     */
    public abstract boolean exist(SparseArray<DownloadTask> list);

    public String getSId() {
        return String.valueOf(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is accepted; the class comment lists the values in use.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No range check is made here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDisPalyName() {
        return disPalyName;
    }

    public void setDisPalyName(String disPalyName) {
        this.disPalyName = disPalyName;
    }

    public void setNotifyId(Integer notifyId) {
        this.notifyId = notifyId;
    }

    public Object getAttachObject() {
        return attachObject;
    }

    public void setAttachObject(Object attachObject) {
        this.attachObject = attachObject;
    }
}
