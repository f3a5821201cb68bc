/*
 * Inherits FSPreMediaView unchanged, so loading, countdown callbacks, completion and failure work
 * exactly as in the pre-roll view.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;

import com.milavia.xm.ad.adview.FSPreMediaView;

/**
 * 激励视频广告: 播放至结束(onADComplete), 播放与倒计时同前贴片
 */
public class FSRewardVideoView extends FSPreMediaView {

    public FSRewardVideoView(Context context) {
        super(context);
    }
}
