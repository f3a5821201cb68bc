/*
 * Baidu single-feed loader. load requests native ads for the placement of the first FSThirdAd, so
 * the list must not be empty. A non-empty response hands the constructor's whole FSThirdAd list to
 * onCreateThirdAD; the returned responses themselves are not passed on. A null or empty response
 * fails with code 0. An SDK failure uses code 1, with the error code as the message.
 */
package com.milavia.xm.ad.bdadloader;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;

import java.util.List;

/**
 * 百度单条信息流: 取到广告时把三方广告交给调用方自行展示(onCreateThirdAD), 否则onAdLoadedFail
 */
public class BDADLoader<T extends FSFeedAdCallBack> {
    public Context context;
    public List<FSThirdAd> ads;
    public boolean isSR;

    public BDADLoader(Context context, List<FSThirdAd> ads, boolean isSR) {
        this.context = context;
        this.ads = ads;
        this.isSR = isSR;
    }

    public void load(final T callBack) {
        new BaiduNative(context, ads.get(0).getADP(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list == null || list.isEmpty()) {
                    callBack.onAdLoadedFail(0, "ad list is empty");
                } else {
                    callBack.onCreateThirdAD(ads);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                callBack.onAdLoadedFail(1, String.valueOf(code));
            }
        }).makeRequest();
    }
}
