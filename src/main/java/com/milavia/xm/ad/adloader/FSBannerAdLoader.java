/*
 * Turns one banner ad request into a single listener outcome. The deliver callback first rebases
 * each ad's exposure monitor points so that they start from zero. It then sorts the ads into
 * Obrilor, Tencent and other groups. Obrilor ads go through loadAds to a new FSBannerAD that
 * reports to the same listener. The other groups are wrapped in FSThirdAd and handed to
 * onCreateThirdAD.
 */
package com.milavia.xm.ad.adloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSDecideAD;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSBannerAdCallBack;
import com.milavia.xm.ad.fsadview.FSBannerAD;
import com.milavia.xm.ad.loader.FSCustomADLoader;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests banner ads and passes the result to the listener, either as a Obrilor banner view or
 * as wrapped third-party entries.
 */
public class FSBannerAdLoader extends FSCustomADLoader<FSBannerAdCallBack>{

	/**
	 * Holds the view created by the latest loadAds call; each call replaces it.
	 */
	public FSBannerAD bannerAD = null;
	
	public static String TAG = "FSBannerAdLoader";
	
	public FSBannerAdLoader(Context mContext) {
		super(mContext);
	}

	/**
	 * Left empty, so failures reported through this method or the one below never reach the
	 * listener.
	 */
	@Override
	public void onRequestFailed(String requestId, String s) {

	}

	@Override
	public void onRequestFailedWithCode(String requestId, String s, int code, String detail) {

	}

	@Override
	public FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack() {
        return new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onFailed(String code, String message) {
                // An empty message is treated as a connection failure with code 1; any other
                // message passes through with code 0.
                if (listener != null) {
                    if (TextUtils.isEmpty(message)) {
                        listener.onAdLoadedFail(1, "Connection fail");
                    } else {
                        listener.onAdLoadedFail(0, message);
                    }
                }
            }

            @Override
            public void onSuccess(String id, List<FSADAdEntity.AD> ads) {
                // A null list fails at once, while an empty list falls through the grouping and
                // fails at the end with the same message.
                if (ads == null) {
                    listener.onAdLoadedFail(0, "ad list is empty");
                    return;
                }
                // 以第一个非负时间点为基准，调整曝光监测时间点
                for (int i = 0; i < ads.size(); i++) {
                    List<FSADAdEntity.View> views = null;
                    FSADAdEntity.AD adData = ads.get(i);
                    if (adData != null && adData.getMonitor() != null && adData.getMonitor().getView() != null) {
                        views = adData.getMonitor().getView();
                    }
                    if (views == null || views.size() == 0) {
                        continue;
                    }
                    // For example, points [-1, 5, 8, 3] take 5 as the base, so 5 becomes 0 and 8
                    // becomes 3, while -1 and 3 stay unchanged because they are negative or below
                    // the base. With no non-negative point the base is 0 and nothing changes.
                    int startTime = 0;
                    for (int j = 0; j < views.size(); j++) {
                        if (views.get(j).getPoint() >= 0) {
                            startTime = views.get(j).getPoint();
                            break;
                        }
                    }
                    for (FSADAdEntity.View data : views) {
                        if (data.getPoint() >= 0 && data.getPoint() >= startTime) {
                            data.setPoint(data.getPoint() - startTime);
                        }
                    }
                }
                List<FSADAdEntity.AD> fsAds = new ArrayList<FSADAdEntity.AD>();
                List<FSADAdEntity.AD> gdtAds = new ArrayList<FSADAdEntity.AD>();
                List<FSADAdEntity.AD> otherAds = new ArrayList<FSADAdEntity.AD>();
                int size = ads.size();
                for (int i = 0; i < size; i++) {
                    FSADAdEntity.AD ad = ads.get(i);
                    if (ad.isObrilorAD()) {
                        fsAds.add(ad);
                    } else {
                        // Tencent ads are kept only when Isgdt() is true; otherwise they are
                        // dropped, not moved to the other group.
                        if (ad.getAdType() == FSADAdEntity.AdType.TENCENT) {
                            if (FSDecideAD.Isgdt()) {
                                gdtAds.add(ad);
                            }
                        } else {
                            otherAds.add(ad);
                        }
                    }
                }
                Log.v(TAG, "funshionsize:" + fsAds.size() + " gdtsize:" + gdtAds.size() + " othersize:" + otherAds.size());
                // The priority is Obrilor, then Tencent, then everything else, and only the first
                // non-empty group is delivered. If every group is empty, the load fails with "ad
                // list is empty".
                if (fsAds.size() != 0) {// 首先优先去fs广告
                    loadAds(fsAds);
                    return;
                } else {
                    if (gdtAds.size() != 0) {
                        List<FSThirdAd> ads1 = new ArrayList<FSThirdAd>();
                        for (FSADAdEntity.AD ad : gdtAds) {
                            ads1.add(new FSThirdAd(ad));
                        }
                        // Only the first ad's speedup is logged, but every wrapped ad in the group
                        // is delivered.
                        FSADAdEntity.AD ad = gdtAds.get(0);
                        Log.v(TAG, "speedup:" + ad.getSpeedup());
                        listener.onCreateThirdAD(ads1);
                        return;
                    } else {
                        if (otherAds.size() != 0) {
                            List<FSThirdAd> ads1 = new ArrayList<FSThirdAd>();
                            for (FSADAdEntity.AD ad : otherAds) {
                                ads1.add(new FSThirdAd(ad));
                            }
                            FSADAdEntity.AD ad = otherAds.get(0);
                            Log.v(TAG, "speedup:" + ad.getSpeedup());
                            listener.onCreateThirdAD(ads1);
                            return;
                        }
                    }
                }
                // Reached when all three groups are empty, for example with an empty input or when
                // every ad was a dropped Tencent entry.
                listener.onAdLoadedFail(0, "ad list is empty");
            }
        };
	}

	public void loadAds(List<FSADAdEntity.AD> ads) {
		// Only the first ad is shown, and an empty list would throw here, so callers pass a
		// non-empty group.
		FSADAdEntity.AD ad = ads.get(0);
			bannerAD = new FSBannerAD(context);
			bannerAD.load(ad, listener);
	}
}
