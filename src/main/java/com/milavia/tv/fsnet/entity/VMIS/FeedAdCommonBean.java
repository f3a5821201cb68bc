/*
 * Lets an already built ad view sit in a list typed as VMISVideoInfo.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.xm.ad.adview.FSMultiADView;

/**
 * 信息流里的广告条目: 包着一个已渲染的广告视图，模板为 "feedAd"
 */
public class FeedAdCommonBean extends VMISVideoInfo {

    /**
     * Transient: Java serialization skips the view, so a deserialized copy has data null until
     * setData runs again.
     */
    private transient FSMultiADView data;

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
