/*
 * Describes one video download task on top of the base offline record, adding video id, episode
 * number, download type, URL, file name and target directory. update(PlayDetial, ExtraMediaInfo)
 * fills the source fields from a play-info entry. isSame compares the identifying fields of two
 * tasks. update(FsOfflineObject) copies those same fields only when isSame already holds for the
 * other object.
 */
package com.milavia.xm.download;

import android.text.TextUtils;

import com.obrilor.video.entity.FSBaseEntity;

public class FsOfflineObject extends IOfflineVendor.OfflineObject {
    private int isVip;
    // 视频ID
    private String vid;
    // 视频集数
    private String num;
    // 下载类型（1：CDN下载、2：P2P下载）
    private int downloadType;
    // 下载地址
    private String downloadUrl;
    // 下载文件名
    private String fileName;
    // 下载文件夹
    private String dirPath;

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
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

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Does nothing unless both arguments are non-null. It fills only vid, num, downloadType,
     * downloadUrl and size, so fileName, dirPath and resolution must come from elsewhere.
     */
    public void update(FSBaseEntity.PlayDetial playDetial, ExtraMediaInfo mediaInfo) {
        if (playDetial == null || mediaInfo == null) {
            return;
        }
        setVid(mediaInfo.getVid());
        setNum(mediaInfo.getEpnum());
        // A non-empty infohash wins over the CDN URL: infohash "abc" gives type 2 and URL "abc";
        // an empty infohash gives type 1 and the cdn_url, even if that is null.
        if (!TextUtils.isEmpty(playDetial.getInfohash())) {
            setDownloadType(2);
            setDownloadUrl(playDetial.getInfohash());
        } else {
            setDownloadType(1);
            setDownloadUrl(playDetial.getCdn_url());
        }
        // size is the inherited base-record field, so it is set from the play entry and not from
        // any bytes on disk.
        size = playDetial.getFilesize();
    }

    /**
     * Returns false for null. Because sameStr rejects empty or null strings, two tasks with null
     * vid never match. fileName, isVip, done, status and extras are not compared.
     */
    public boolean isSame(FsOfflineObject offlineObject) {
        if (offlineObject == null) {
            return false;
        }
        return sameStr(downloadId, offlineObject.downloadId) &&
            sameStr(dirPath, offlineObject.dirPath) &&
            sameStr(vid, offlineObject.getVid()) &&
            sameStr(num, offlineObject.getNum()) &&
            (downloadType == offlineObject.getDownloadType()) &&
            sameStr(downloadUrl, offlineObject.getDownloadUrl()) &&
            (size == offlineObject.size) &&
            (resolution == offlineObject.resolution);
    }

    public void update(FsOfflineObject offlineObject) {
        if (!isSame(offlineObject)) {
            return;
        }
        this.downloadId = offlineObject.downloadId;
        this.dirPath = offlineObject.dirPath;
        this.vid = offlineObject.vid;
        this.num = offlineObject.num;
        this.downloadType = offlineObject.downloadType;
        this.downloadUrl = offlineObject.downloadUrl;
        this.size = offlineObject.size;
        this.resolution = offlineObject.resolution;
    }

    /**
     * Returns true only when both strings are non-empty and equal: ("a","a") is true, while
     * ("","") and (null,null) are false.
     */
    private boolean sameStr(String str1, String str2) {
        return !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && str1.equals(str2);
    }

    /**
     * Leaves out fileName and isVip but includes progress (done), status and extras.
     */
    @Override
    public String toString() {
        return "[ downloadId=" + downloadId +
            ", dirPath=" + dirPath +
            ", vid=" + vid +
            ", num=" + num +
            ", downloadType=" + downloadType +
            ", downloadUrl=" + downloadUrl +
            ", size=" + size +
            ", resolution=" + resolution +
            ", done=" + done +
            ", status=" + status +
            ", extras=" + extras +
            " ]";
    }
}
