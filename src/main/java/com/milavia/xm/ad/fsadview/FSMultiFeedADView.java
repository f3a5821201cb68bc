/*
 * Adds nothing to FSMultiADView; it loads, holds third-party data and binds exactly as the base
 * does.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;

import com.milavia.xm.ad.adview.FSMultiADView;

/**
 * 信息流广告, 默认模板: 视图由调用方渲染后bindAdToView
 */
public class FSMultiFeedADView extends FSMultiADView {

    public FSMultiFeedADView(Context context) {
        super(context);
    }
}
