/*
 * Wraps one FSAdEntity.AD as a VMISVideoInfo so an ad can sit in a video list.
 */
package com.milavia.tv.fsnet.entity.ad;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * 插入视频列表中的广告
 */
public class FSAdVMISEntity extends VMISVideoInfo {

    private FSAdEntity.AD ad;

    public FSAdVMISEntity(FSAdEntity.AD ad) {
        this.ad = ad;
    }

    public FSAdEntity.AD getAd() {
        return ad;
    }
}
