/*
 * Adds no behaviour to FSMultiADView; loading, third-party data and binding all come from the base
 * class.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;

import com.milavia.xm.ad.adview.FSMultiADView;

/**
 * 信息流广告, 模板2(feedTemplateType "2"): 视图由调用方渲染后bindAdToView
 */
public class FSMultiFeedADViewTemplate2 extends FSMultiADView {

    public FSMultiFeedADViewTemplate2(Context context) {
        super(context);
    }
}
