/*
 * Loads one feed ad per request. The deliver callback built here receives the ad list from
 * FSPhoneAd and shifts each ad's view-monitor points. It then routes on the first ad's type: an
 * Obrilor ad goes to the SR feed view, a Tencent, Baidu or Kuaishou ad goes to its loader or
 * straight to mCallBack, and any other type has the whole list handed over as third-party
 * materials. Results and failures go through the mCallBack inherited from FSAbsAdLoader.
 */
package com.milavia.xm.ad.adloader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSDecideAD;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.bdadloader.BDADLoader;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;
import com.milavia.xm.ad.fsadview.FSFeedAD;
import com.milavia.xm.ad.fsadview.FSSRFeedAD;
import com.milavia.xm.ad.gdtadloader.GDTLoader;
import com.milavia.xm.ad.ksadloader.KSFeedLoader;
import com.milavia.xm.ad.loader.FSAbsAdLoader;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.ArrayList;
import java.util.List;

public class FSSRFeedAdLoader extends FSAbsAdLoader<FSFeedAdCallBack>{
    public FSSRFeedAdLoader(Context context) {
        super(context);
    }

    public static String TAG = "FSFeedAdLoader";

    @Override
    public FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack() {
        FSPhoneAd.RequestDeliverCallBack callBack = new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onSuccess(String psid, List<FSADAdEntity.AD> listAD) {
                // A null or empty list is reported with the same code and message that onFailed
                // checks for, so callers see a single empty-list case.
                if (listAD == null || listAD.size() == 0) {
                    mCallBack.onAdLoadedFail(0, "ad list is empty");
                    return;
                }
                //将各广告的监测点减去第一个非负监测点
                for (int i = 0; i < listAD.size(); i++) {
                    List<FSADAdEntity.View> views = null;
                    if (listAD.get(i) != null && listAD.get(i).getMonitor() != null && listAD.get(i).getMonitor().getView() != null)
                        views = listAD.get(i).getMonitor().getView();
                    if (views == null || views.size() == 0)
                        continue;
                    // min stays 0 when no point is non-negative, so subtracting it leaves such a
                    // list unchanged.
                    int min = 0;
                    //找到第一个非负监测点
                    for (int index = 0; index < views.size(); index++) {
                        if (views.get(index).getPoint() < 0) {
                            continue;
                        } else {
                            min = views.get(index).getPoint();
                            break;
                        }
                    }
                    // min is the first non-negative point, not the smallest, so points below it
                    // keep their value. Example: points [-1, 5, 3, 8] give min 5 and become [-1,
                    // 0, 3, 3]; -1 is skipped and 3 is below 5.
                    for (FSADAdEntity.View view : views) {
                        if (view.getPoint() <0)
                            continue;
                        if (view.getPoint() >= min) {
                            int after = view.getPoint() - min;
                            view.setPoint(after);
                        }
                    }
                }
                //这里只取子list的第一条
                FSADAdEntity.AD ad = listAD.get(0);
                // This check is needed because the loop above skips null entries instead of
                // rejecting them.
                if (null == ad) {
                    mCallBack.onAdLoadedFail(0, "ad list is empty");
                    return;
                }
                // Only the first ad decides the route; the other ads matter only in the final else
                // branch.
                if (ad.isObrilorAD()) {
                    List<FSADAdEntity.AD> aListAD = new ArrayList<>();
                    aListAD.add(ad);
                    loadSrFeedAd(aListAD);
                } else if (ad.getAdType() == FSADAdEntity.AdType.TENCENT) {
                    // When this switch is off, the branch returns without calling mCallBack.
                    if (FSDecideAD.Isgdt()) {
                        List adMaterials = new ArrayList<>();
                        adMaterials.add(new FSThirdAd(ad));
                        Log.v(TAG, "speedup:" + ad.getSpeedup());
                        // The loader fetches the ad itself only for third-party type "1" on API 16
                        // or later. Otherwise the wrapped ad is passed to onCreateThirdAD for the
                        // caller to render.
                        if ("1".equalsIgnoreCase(ad.getAd_type_thirdpart()) && Build.VERSION.SDK_INT >= 16) {
                            new GDTLoader<>(mContext, adMaterials, true).load(mCallBack);
                        } else {
                            mCallBack.onCreateThirdAD(adMaterials);
                        }
                    }
                } else if (ad.getAdType() == FSADAdEntity.AdType.BAIDU) {
                    if (FSDecideAD.Isbd()) {
                        List adMaterials = new ArrayList<>();
                        adMaterials.add(new FSThirdAd(ad));
                        Log.v(TAG, "speedup:" + ad.getSpeedup());
                        // Same pattern as the Tencent branch, with third-party type "11" selecting
                        // BDADLoader.
                        if ("11".equalsIgnoreCase(ad.getAd_type_thirdpart()) && Build.VERSION.SDK_INT >= 16) {
                            new BDADLoader<>(mContext, adMaterials, true).load(mCallBack);
                        } else {
                            mCallBack.onCreateThirdAD(adMaterials);
                        }
                    }
                } else if(ad.getAdType() == FSADAdEntity.AdType.KUAISHOU) {
                    if(FSDecideAD.Isks()) {
                        List adMaterials = new ArrayList<>();
                        adMaterials.add(new FSThirdAd(ad));
                        Log.v(TAG, "speedup:" + ad.getSpeedup());
                        // Same pattern again, with "202" selecting KSFeedLoader.
                        if ("202".equalsIgnoreCase(ad.getAd_type_thirdpart()) && Build.VERSION.SDK_INT >= 16) {
                            new KSFeedLoader<>(mContext, adMaterials, true).load(mCallBack);
                        } else {
                            mCallBack.onCreateThirdAD(adMaterials);
                        }
                    }
                } else {
                    if (listAD.size() != 0) {
                        // Unlike the typed branches, this one wraps every ad in the list, not only
                        // the first.
                        List<FSThirdAd> adMaterials = new ArrayList<>();
                        for (FSADAdEntity.AD itemAD : listAD) {
                            adMaterials.add(new FSThirdAd(itemAD));
                        }
                        FSADAdEntity.AD first = listAD.get(0);
                        Log.v(TAG, "speedup:" + first.getSpeedup());
                        mCallBack.onCreateThirdAD(adMaterials);
                    } else {
                        mCallBack.onAdLoadedFail(0, "ad list is empty");
                    }
                }
            }

            @Override
            public void onFailed(String s_code, String message) {
                // Only the exact empty-list message maps to code 0; every other failure is
                // reported as code 1 with a generic connection message.
                if (TextUtils.equals(message, "ad list is empty")) {
                    mCallBack.onAdLoadedFail(0, "ad list is empty");
                } else {
                    mCallBack.onAdLoadedFail(1, "Connection fail");
                }
            }

        };
        return callBack;
    }

    /**
     * Ad event notifications are ignored by this loader.
     */
    @Override
    public void onAdEventDetail(String id, String s_code, int event_code, String detailInfo) {

    }

    @Override
    public void onAdEvent(String id, String s_code) {

    }

    @Override
    public void loadFeedAd(List<FSADAdEntity.AD> feedAds) {
        // Only the first element is used, so the list must be non-empty or get(0) throws
        // IndexOutOfBoundsException.
        FSADAdEntity.AD ad = feedAds.get(0);
        FSFeedAD feedAD = new FSFeedAD(mContext);
        feedAD.load(ad, mCallBack);
    }

    /**
     * Same as loadFeedAd but renders with FSSRFeedAD; the deliver callback calls it with a
     * one-element list holding the Obrilor ad.
     */
    public void loadSrFeedAd(List<FSADAdEntity.AD> feedAds) {
        FSADAdEntity.AD ad = feedAds.get(0);
        FSSRFeedAD feedAD = new FSSRFeedAD(mContext);
        feedAD.load(ad, mCallBack);
    }

}
