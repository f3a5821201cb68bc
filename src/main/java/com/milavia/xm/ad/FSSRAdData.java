/*
 * Holds one ad's fields copied from an FSADAdEntity.AD, plus a media type derived from its format
 * string, with plain getters and setters.
 */
package com.milavia.xm.ad;

import com.milavia.ad.FSDownload;
import com.obrilor.video.entity.FSADAdEntity;

/**
 * 闪频SDK的数据
 */
public class FSSRAdData {
    public int adId;//	广告id
    public String checksum;//广告校验码
    public String format;//广告格式
    public String material;//广告素材地址
    public int time;//播放时间
    public int location;//展示位置
    public String title;//广告标题
    public String desc;//广告描述
    public String dspIcon;//dsp平台图标
    /**
     * Not read from the ad directly: create derives it from format. It stays null until create or
     * setAdType runs, and while it is null both isVideo and isImage return false.
     */
    public FSDownload.Type adType;

    /**
     * Copies every field through its setter, so jsonAd must not be null. Calling setFormat later
     * does not update adType, so the two differ unless setAdType is called too.
     */
    public void create(FSADAdEntity.AD jsonAd) {
        setAdId(jsonAd.getAdId());
        setChecksum(jsonAd.getChecksum());
        setFormat(jsonAd.getFormat());
        setMaterial(jsonAd.getMaterial());
        setTime(jsonAd.getTime());
        setLocation(jsonAd.getLocation());
        setDspIcon(jsonAd.getDspIcon());
        setTitle(jsonAd.getTitle());
        setDesc(jsonAd.getDesc());
        setAdType(FSDownload.getAdType(jsonAd.getFormat()));
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDspIcon() {
        return dspIcon;
    }

    public void setDspIcon(String dspIcon) {
        this.dspIcon = dspIcon;
    }

    public FSDownload.Type getAdType() {
        return adType;
    }

    public void setAdType(FSDownload.Type adType) {
        this.adType = adType;
    }

    /**
     * A format that FSDownload.getAdType maps to neither VIDEO nor IMG leaves both this and
     * isImage false.
     */
    public boolean isVideo() {
        return FSDownload.Type.VIDEO == adType;
    }

    public boolean isImage() {
        return FSDownload.Type.IMG == adType;
    }

    @Override
    public String toString() {
        // adType is left out of this text; format, the value it is derived from, is printed
        // instead.
        return "FSSRAdData{" +
                "adId=" + adId +
                ", checksum='" + checksum + '\'' +
                ", format='" + format + '\'' +
                ", material='" + material + '\'' +
                ", time=" + time +
                ", location=" + location +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", dsp_icon='" + dspIcon + '\'' +
                '}';
    }
}
