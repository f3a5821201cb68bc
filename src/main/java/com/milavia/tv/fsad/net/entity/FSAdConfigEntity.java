/*
 * Ad configuration as FSAdConfigService.sync returns it; it has getters only, so its fields hold
 * whatever response parsing wrote into them.
 */
package com.milavia.tv.fsad.net.entity;

import com.milavia.tv.fsnet.entity.EntityBase;

/**
 * 广告配置: 启动图、广告提示文字、MMA监测配置与预加载素材列表地址
 */
public class FSAdConfigEntity extends EntityBase {
    private String launch_pic_url;
    private String ad_tips;
    private String mma_config;
    private String mats_url;

    public String getLaunch_pic_url() {
        return launch_pic_url;
    }

    public String getAd_tips() {
        return ad_tips;
    }

    public String getMma_config() {
        return mma_config;
    }

    public String getMats_url() {
        return mats_url;
    }
}
