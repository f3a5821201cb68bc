/*
 * Gson maps a media play reply onto this: the is_vip flag plus the definitions and their files.
 */
package com.obrilor.video.mobile.entity;

import com.google.gson.annotations.SerializedName;
import com.obrilor.video.entity.FSBaseEntity;

import java.util.List;

/**
 * 媒体（剧集）播放信息（Gson）：是否会员片与各清晰度的文件
 */
public class FSMediaPlayEntityV6 {
    /**
     * Kept as the JSON int; nothing here turns it into a boolean.
     */
    @SerializedName("is_vip")
    private int isVip;
    private List<FSBaseEntity.PlayV6> playlist;

    public int getIsVip() {
        return isVip;
    }

    public List<FSBaseEntity.PlayV6> getPlayList() {
        return playlist;
    }
}
