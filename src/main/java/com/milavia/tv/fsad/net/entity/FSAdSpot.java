/*
 * Lists the ad spots; each ties the preference key of its deliver address to a count limit and a
 * view class. All four spots shown use 0 and null, that is no limit and no view class.
 */
package com.milavia.tv.fsad.net.entity;

import com.milavia.tv.fscommon.config.FSPreference;

/**
 * 广告位: 投放地址所在的配置项, 上报名, 最多广告数(0为不限)与显示广告的视图类(可为空)
 */
public enum FSAdSpot {
    APE_LP(FSPreference.PrefID.PREF_AD_DELIVER_LP, 0, null),
    APE_FPV(FSPreference.PrefID.PREF_AD_DELIVER_FPV, 0, null),
    APE_PPV(FSPreference.PrefID.PREF_AD_DELIVER_PPV, 0, null),
    APE_TIP(FSPreference.PrefID.PREF_AD_DELIVER_TIP, 0, null);

    private final FSPreference.PrefID prefId;
    private final int adCount;
    private final Class adView;

    FSAdSpot(FSPreference.PrefID prefId, int adCount, Class adView) {
        this.prefId = prefId;
        this.adCount = adCount;
        this.adView = adView;
    }

    public FSPreference.PrefID getPrefId() {
        return prefId;
    }

    /**
     * The constant's own name, e.g. "APE_TIP".
     */
    public String getAdSpotName() {
        return name();
    }

    public int getAdCount() {
        return adCount;
    }

    public Class getAdView() {
        return adView;
    }
}
