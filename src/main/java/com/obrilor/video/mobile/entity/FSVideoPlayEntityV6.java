/*
 * Gson target for a video play reply: only the list of definitions, with no VIP flag.
 */
package com.obrilor.video.mobile.entity;

import com.obrilor.video.entity.FSBaseEntity;

import java.util.List;

/**
 * 视频播放信息（Gson）：各清晰度的文件
 */
public class FSVideoPlayEntityV6 {
    private List<FSBaseEntity.PlayV6> playlist;

    public List<FSBaseEntity.PlayV6> getPlayList() {
        return playlist;
    }
}
