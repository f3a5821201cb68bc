/*
 * Loads KsAdSDK native feed ads for the first FSThirdAd and wraps each one in a feed view, the SR
 * variant when isSR is set. onLoadStart is reported first, then the SDK is initialised with that
 * entry's app id. Each load ends in either onLoadSuccess with at least one view or onLoadFail.
 * posId is package-visible and is also used by KSFeedLoader.
 */
package com.milavia.xm.ad.ksadloader;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.callback.FSMultiFeedADCallBack;
import com.milavia.xm.ad.fsadview.FSMultiFeedADView;
import com.milavia.xm.ad.fsadview.FSMultiSRFeedADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手信息流模板: 每条原生广告包成一个FSMultiADView, 结果经FSMultiFeedADCallBack送回
 */
public class KSFeedADTemplateLoader {
    public Context context;
    public FSMultiFeedADCallBack callBack;
    public boolean isSR;

    public KSFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callBack) {
        this(context, callBack, false);
    }

    public KSFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callBack, boolean isSR) {
        this.context = context;
        this.callBack = callBack;
        this.isSR = isSR;
    }

    /**
     * 快手广告位是数字, 不是数字时为0
     */
    static long posId(FSThirdAd thirdAd) {
        String adp = thirdAd.getADP();
        // KsScene needs a numeric position, so an empty or non-digit ADP maps to 0; for example,
        // "123" gives 123 and "a1" gives 0.
        if (TextUtils.isEmpty(adp) || !TextUtils.isDigitsOnly(adp)) {
            return 0;
        }
        return Long.parseLong(adp);
    }

    public void startLoadThirdADS(List<FSThirdAd> ads) {
        final FSThirdAd thirdAd = ads.get(0);
        callBack.onLoadStart();
        // The SDK is initialised on every load, with notifications and debug on, before the load
        // manager is used.
        KsAdSDK.init(context, new SdkConfig.Builder().appId(thirdAd.getAppID()).showNotification(true).debug(true).build());
        KsAdSDK.getLoadManager().loadNativeAd(new KsScene.Builder(posId(thirdAd)).build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                callBack.onLoadFail(code, msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                List<FSMultiADView> views = new ArrayList<>();
                if (list != null) {
                    for (KsNativeAd ad : list) {
                        FSMultiADView view = isSR ? new FSMultiSRFeedADView(context) : new FSMultiFeedADView(context);
                        // The KsAdSDK ad goes in the fourth slot of setThirdAd, where the GDT
                        // loader puts its native data in the second.
                        view.setThirdAd(thirdAd, null, null, ad);
                        views.add(view);
                    }
                }
                // A null or empty list is reported as failure code 0.
                if (views.isEmpty()) {
                    callBack.onLoadFail(0, "ad list is empty");
                } else {
                    callBack.onLoadSuccess(views);
                }
            }
        });
    }
}
