/*
 * Declares the play-address endpoints, each paired with the entity class given for its response;
 * the two media endpoints share FSMediaPlayEntityV6.
 */
package com.obrilor.video.mobile.api;

import com.obrilor.video.das.FSDasReq;
import com.obrilor.video.mobile.entity.FSMediaPlayEntityV6;
import com.obrilor.video.mobile.entity.FSVideoPlayEntityV6;

/**
 * 播放 SDK 的播放地址接口
 */
public class FSPlayDasReq {
    /**
     * The video endpoint's entity has no VIP flag, unlike the media one.
     */
    public static final FSDasReq PV_VIDEO_PVPLAY_V6 = new FSDasReq("http://pv.vendor.example/v6/video/pvplay", FSVideoPlayEntityV6.class);
    public static final FSDasReq PM_MEDIA_PMPLAY_V6 = new FSDasReq("http://pm.vendor.example/v6/media/pmplay", FSMediaPlayEntityV6.class);
    public static final FSDasReq PM_MEDIA_PMPLAY_V7_CPCPLAY = new FSDasReq("http://pm.vendor.example/v7/media/cpcplay", FSMediaPlayEntityV6.class);
}
