/*
 * Loads one GDT SDK unified native ad for the first FSThirdAd and wraps it in an FSFeedAD, or in
 * the FSSRFeedAD variant when isSR is set. The SDK is initialised with that entry's app id before
 * each request. The caller gets either onCreate with the view or onAdLoadedFail.
 */
package com.milavia.xm.ad.gdtadloader;

import android.content.Context;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;
import com.milavia.xm.ad.fsadview.FSFeedAD;
import com.milavia.xm.ad.fsadview.FSSRFeedAD;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 优量汇单条信息流: 取第一条三方广告的广告位, 成功时onCreate(带原生数据的FSFeedAD), 否则onAdLoadedFail
 */
public class GDTLoader<T extends FSFeedAdCallBack> {
    public Context context;
    public List<FSThirdAd> ads;
    public boolean isSR;

    public GDTLoader(Context context, List<FSThirdAd> ads, boolean isSR) {
        this.context = context;
        this.ads = ads;
        this.isSR = isSR;
    }

    public void load(final T callBack) {
        // ads must not be empty; entries after the first are ignored.
        final FSThirdAd thirdAd = ads.get(0);
        GDTADManager.getInstance().initWith(context, thirdAd.getAppID());
        new NativeUnifiedAD(context, thirdAd.getADP(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.isEmpty()) {
                    callBack.onAdLoadedFail(0, "ad list is empty");
                    return;
                }
                // Only the first returned ad is used, and loadData(1) asks for just one. The same
                // callback is also handed to the view through setGDTAd.
                FSFeedAD feedAD = isSR ? new FSSRFeedAD(context) : new FSFeedAD(context);
                feedAD.setGDTAd(thirdAd, list.get(0), callBack);
                callBack.onCreate(feedAD);
            }

            @Override
            public void onNoAD(AdError error) {
                callBack.onAdLoadedFail(error.getErrorCode(), error.getErrorMsg());
            }
        }).loadData(1);
    }
}
