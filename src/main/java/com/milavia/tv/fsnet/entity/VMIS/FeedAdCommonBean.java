package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.xm.ad.adview.FSMultiADView;

/**
 * 信息流中插入的一条广告, 与视频同列在 VMISVideoInfo 列表里 (模板 feedAd)
 */
public class FeedAdCommonBean extends VMISVideoInfo {

    private FSMultiADView data;

    public FeedAdCommonBean(FSMultiADView data) {
        this.data = data;
    }

    public FSMultiADView getData() {
        return data;
    }

    public void setData(FSMultiADView data) {
        this.data = data;
    }
}
