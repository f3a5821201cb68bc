package com.milavia.xm.ad.adloader;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSPreMediaView;
import com.milavia.xm.ad.listener.FSPreMediaADListener;
import com.milavia.xm.ad.loader.FSCustomADLoader;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 前贴片广告加载: 自有广告做成FSPreMediaView, 三方广告交给调用方, 没有广告时onAdLoadedFail.
 */
public class FSPreMediaAdLoader extends FSCustomADLoader<FSPreMediaADListener> {
    public static String TAG = "FSPreMediaAdLoader";

    public FSPreMediaAdLoader(Context context) {
        super(context);
    }

    @Override
    public FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack() {
        return new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onFailed(String id, String errMsg) {
                if (listener == null) {
                    return;
                }
                if (TextUtils.equals(errMsg, "ad list is empty")) {
                    listener.onAdLoadedFail(0, errMsg);
                } else {
                    listener.onAdLoadedFail(1, "Connection fail");
                }
            }

            @Override
            public void onSuccess(String id, List<FSADAdEntity.AD> ads) {
                if (listener == null) {
                    return;
                }
                listener.onLoadStart();
                List<FSADAdEntity.AD> own = new ArrayList<>();
                List<FSThirdAd> third = new ArrayList<>();
                for (FSADAdEntity.AD ad : ads) {
                    if (ad.isObrilorAD()) {
                        own.add(ad);
                    } else {
                        third.add(new FSThirdAd(ad));
                    }
                }
                if (!own.isEmpty()) {
                    new FSPreMediaView(context).load(own, listener);
                } else {
                    listener.onCreateThirdAD(third);
                }
            }
        };
    }
}
