/*
 * Reuses the interstitial view unchanged: same loading, playback, close label and callbacks.
 */
package com.milavia.xm.ad.adview;

import android.content.Context;

/**
 * 暂停广告: 图片广告, 显示、关闭与点击同插屏广告
 */
public class FSPauseMediaADView extends FSInterstitialADView {

    public FSPauseMediaADView(Context context) {
        super(context);
    }
}
