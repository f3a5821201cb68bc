/*
 * Own splash ad built on FSAdPlayer. load keeps the first ad and plays the whole list at once,
 * mapping the player's READY, CLOSE and ERROR states to load success, close and a code-2 failure.
 * Timer ticks reach the callback in milliseconds. Clicks are reported, opened and forwarded. Skip
 * view text and size, ad UI visibility and the lifecycle calls all forward to the player.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;

import com.milavia.ad.FSAdCommon;
import com.milavia.ad.FSAdPlayer;
import com.milavia.ad.FSOnClickListener;
import com.milavia.ad.FSOnStateChangeListener;
import com.milavia.xm.FSOpen;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.List;

/**
 * 自有开屏广告: 素材取到后按投放时长倒计时显示, 可点击跳过; 结束或跳过时onClose, 素材失败时onAdLoadedFail.
 */
public class FSSplashView extends FSSplashAD {
    public FSAdPlayer player;
    public FSADAdEntity.AD ad;

    public FSSplashView(Context context) {
        super(context);
        player = new FSAdPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setADUIVisibility(boolean visible) {
        player.setADUIVisibility(visible);
    }

    public void load(List<FSADAdEntity.AD> ads, final FSSplashAdCallBack callBack) {
        // The list must not be empty. ad keeps only the first entry, for getSkExtParam.
        ad = ads.get(0);
        player.play(ads, new FSOnStateChangeListener<FSADAdEntity.AD>() {
            @Override
            public void onADShow(FSADAdEntity.AD ad) {
                callBack.onADShow();
            }

            @Override
            public void onTimerUpdate(FSADAdEntity.AD ad, int leftinSeconds) {
                // Seconds become milliseconds: 3 seconds left is reported as 3000.
                callBack.onAdsTimeUpdate(leftinSeconds * 1000);
            }

            @Override
            public void onStateChanged(FSADAdEntity.AD ad, State state) {
                // Only READY, CLOSE and ERROR reach the callback; any other state falls to default
                // and is ignored.
                switch (state) {
                    case READY:
                        callBack.onAdLoadSuccess();
                        break;
                    case CLOSE:
                        callBack.onClose();
                        break;
                    case ERROR:
                        callBack.onAdLoadedFail(2, "material load failed");
                        break;
                    default:
                        break;
                }
            }
        }, new FSOnClickListener<FSADAdEntity.AD>() {
            @Override
            public void onClick(FSADAdEntity.AD ad) {
                // The click is reported with the inherited macroEntity and the ad is opened before
                // the callback hears of it.
                FSAdCommon.reportClicks(ad, macroEntity);
                FSOpen.OpenAd.getInstance().open(getContext(), ad);
                callBack.onClick();
            }
        });
    }

    @Override
    public void setSkipViewContent(String content) {
        player.setSkipViewContent(content);
    }

    @Override
    public void setSkipViewSize(int size) {
        player.setSkipViewSize(size);
    }

    @Override
    public void onResume() {
        player.onResume();
    }

    @Override
    public void onPause() {
        player.onPause();
    }

    @Override
    public void destroy() {
        player.destroy();
    }

    @Override
    public String getSkExtParam() {
        return ad == null ? "" : ad.getSkExt();
    }

    @Override
    public void setADNoticeTextColor(int color) {
    }

    @Override
    public void setADTitleTextColor(int color) {
    }

    @Override
    public void setADDescTextColor(int color) {
    }
}
