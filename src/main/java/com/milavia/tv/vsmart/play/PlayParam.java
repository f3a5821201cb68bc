/*
 * Carries a media id and title for playback, plus the allowH265 and isNeedCheckValid flags, which
 * stay false unless a caller sets them.
 */
package com.milavia.tv.vsmart.play;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

public class PlayParam {

    public boolean allowH265 = false;

    public String mediaId;
    public String mediaName;

    public boolean isNeedCheckValid = false;

    public PlayParam(VMISVideoInfo videoInfo) {
        // A null videoInfo leaves mediaId and mediaName null.
        if (videoInfo == null) {
            return;
        }
        this.mediaId = videoInfo.getMis_vid();
        this.mediaName = videoInfo.getTitle();
    }

    public PlayParam(String mediaId, String mediaName) {
        this.mediaId = mediaId;
        this.mediaName = mediaName;
    }
}
