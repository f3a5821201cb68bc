/*
 * Behaves exactly as FSFeedAD, since it overrides nothing.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;

/**
 * 自渲染信息流广告: 与FSFeedAD相同, 视图全由调用方渲染
 */
public class FSSRFeedAD extends FSFeedAD {

    public FSSRFeedAD(Context context) {
        super(context);
    }
}
