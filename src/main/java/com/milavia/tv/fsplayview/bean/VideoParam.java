/*
 * Holds the arguments for one playback: the media identity, the info hash, a still image, a misId,
 * and the position to resume from history. Most setters return this so calls can be chained.
 * setIh, setStill and setMisId return void, so they end a chain. isLegal is the check for whether
 * enough data is present to play.
 */
package com.milavia.tv.fsplayview.bean;

import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * 播放参数：包含历史播放记录。
 */
public class VideoParam {
    /**
     * Resume position taken from play history. It defaults to 0 when no history is set.
     */
    private int historyPosition = 0;

    private String mediaId;

    private String mediaName;

    private String infoHash;

    private String still;

    private String misId;

    public boolean isLegal() {
        // Only mediaId, mediaName and infoHash are required. Still and misId may be empty. A
        // failed check logs the three required values before returning false.
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(mediaName)
                || TextUtils.isEmpty(infoHash)) {
            FSLogcat.d(VideoParam.class.getSimpleName(), "mediaId=" + mediaId + ", mediaName=" + mediaName + ", ih" + infoHash);
            return false;
        }
        return true;
    }

    public VideoParam setHistoryPosition(int position) {
        this.historyPosition = position;
        return this;
    }

    public int getHistoryPosition() {
        return this.historyPosition;
    }

    public VideoParam setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    public VideoParam setMediaName(String mediaName) {
        this.mediaName = mediaName;
        return this;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getIh() {
        return infoHash;
    }

    public void setIh(String infoHash) {
        this.infoHash = infoHash;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getMisId() {
        return misId;
    }

    public void setMisId(String misId) {
        this.misId = misId;
    }

}
