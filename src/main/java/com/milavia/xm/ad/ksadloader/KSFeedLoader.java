/*
 * Asks KsAdSDK for a native feed ad at the first FSThirdAd's position. If any ad comes back, the
 * whole FSThirdAd list goes to onCreateThirdAD so the caller can show it; the loaded ad objects
 * themselves are not passed on. Otherwise the result is onAdLoadedFail.
 */
package com.milavia.xm.ad.ksadloader;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;

import java.util.List;

/**
 * 快手单条信息流: 取到广告时把三方广告交给调用方自行展示(onCreateThirdAD), 否则onAdLoadedFail
 */
public class KSFeedLoader<T extends FSFeedAdCallBack> {
    public Context context;
    public List<FSThirdAd> ads;
    public boolean isSR;

    public KSFeedLoader(Context context, List<FSThirdAd> ads, boolean isSR) {
        this.context = context;
        this.ads = ads;
        this.isSR = isSR;
    }

    public void load(final T callBack) {
        FSThirdAd thirdAd = ads.get(0);
        KsAdSDK.init(context, new SdkConfig.Builder().appId(thirdAd.getAppID()).showNotification(true).debug(true).build());
        // Uses the template loader's position parsing, so a non-numeric ADP requests position 0.
        KsAdSDK.getLoadManager().loadNativeAd(new KsScene.Builder(KSFeedADTemplateLoader.posId(thirdAd)).build(),
                new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        callBack.onAdLoadedFail(code, msg);
                    }

                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> list) {
                        if (list == null || list.isEmpty()) {
                            callBack.onAdLoadedFail(0, "ad list is empty");
                        } else {
                            // The full input list is passed on, not just the first entry that was
                            // loaded.
                            callBack.onCreateThirdAD(ads);
                        }
                    }
                });
    }
}
