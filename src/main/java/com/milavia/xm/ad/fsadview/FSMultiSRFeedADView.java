/*
 * Adds nothing to FSMultiADView. BDFeedADTemplateLoader builds this type when its isSR flag is
 * true.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;

import com.milavia.xm.ad.adview.FSMultiADView;

/**
 * 自渲染信息流广告: 视图由调用方渲染后bindAdToView
 */
public class FSMultiSRFeedADView extends FSMultiADView {

    public FSMultiSRFeedADView(Context context) {
        super(context);
    }
}
