/*
 * Picks a playable file from a PlayV6 entry by its codec.
 */
package com.obrilor.video.util;

import com.obrilor.video.entity.FSBaseEntity;

public class PlayUtil {
    /** 清晰度中第一个 h.264 编码的文件；没有时为 null */
    public static FSBaseEntity.PlayDetial getH264Play(FSBaseEntity.PlayV6 play) {
        if (play == null || play.getPlayinfo() == null) {
            return null;
        }
        for (FSBaseEntity.PlayDetial detial : play.getPlayinfo()) {
            // Matches codec strings ending in "h.264" exactly as written and skips null codecs;
            // the list order decides which match wins.
            if (detial.getCodec() != null && detial.getCodec().endsWith("h.264")) {
                return detial;
            }
        }
        return null;
    }
}
