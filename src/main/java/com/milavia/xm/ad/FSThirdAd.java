/*
 * Wraps one ad entry from a delivery response so that a third-party SDK's display callbacks can
 * report clicks, exposures and exposure end, and exposes the entry's network ids, skip settings
 * and display options through getters. Call onADStart before onADEnd, because the end report
 * measures time from the start it records. Most getters read the wrapped ad directly and throw a
 * NullPointerException if it is null. Only getFeedTemplateType, getSkLate, getSkOeen and
 * getSkOeent check for a null ad and return defaults.
 */
package com.milavia.xm.ad;

import android.text.TextUtils;
import android.view.View;

import com.milavia.ad.FSAdCommon;
import com.milavia.xm.clickoptimize.FSClickOptimizeConfig;
import com.obrilor.video.entity.FSADAdEntity;

import java.io.Serializable;

public class FSThirdAd implements Serializable {
	public static final long serialVersionUID = -8122308570509184863L;

	public FSADAdEntity.AD ad = null;

	/**
	 * Set by onADStart and read by onADEnd; it stays 0 until a start is recorded.
	 */
	public long startTime;

	public FSThirdAd(FSADAdEntity.AD ad2) {
		ad = ad2;
	}

	public void onADClick() {
		FSAdCommon.reportClicks(ad);
	}

	public void onADEnd(View adView) {
		// The cast applies to the millisecond difference before dividing, so 2500 ms reports 2
		// seconds alongside the ad's planned duration.
		int seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
		FSAdCommon.reportExposesEnd(ad, seconds, ad.getTime());
	}

	public void onADExposuer(View adView) {
		FSAdCommon.reportExposes(ad, adView);
	}

	public void onADStart(View adView) {
		startTime = System.currentTimeMillis();
	}

	public String getADP() {
		FSADAdEntity.AdNetwork ad_netw = ad.getAdNetwork();
		// A missing network section gives an empty id rather than null.
		if (ad_netw == null) return "";
		return ad_netw.getThirdpartAdpId();
	}

	public String getADTypeName() {
		FSADAdEntity.AdNetwork ad_netw = ad.getAdNetwork();
		if (ad_netw == null) return "";
		return ad_netw.getPromotion();
	}

    public String getADTypeThirdpart() {
        return ad.getAd_type_thirdpart();
    }

	public String getAppID() {
		FSADAdEntity.AdNetwork ad_netw = ad.getAdNetwork();
		if (ad_netw == null) return "";
		return ad_netw.getThirdpartAppId();
	}

	public int getCVMA() {
		return ad.getCvma();
	}

	public int getCVMI() {
		return ad.getCvmi();
	}

	public String getCfull() {
		return ad.getCfull();
	}

    /**
     * 广告投放时长 秒
     */
    public int getDurationSeconds() {
        return ad.getTime();
    }

    public String getFeedTemplateType() {
        if (ad == null) {
            return "1";
        }
        return ad.getFeedTemplateType();
    }

    public FSClickOptimizeConfig getCOConfig() {
		return ad.getCOConfig();
	}

	public int getLocation() {
		return ad.getLocation();
	}

	public String getSkExt() {
		return ad.getSkExt();
	}

	public int getSkFeedtime() {
		FSADAdEntity.Ext ext = ad.getExt();
		// With no ext section, 0 is returned.
		if (ext == null) return 0;
		return ext.getSkFeedtime();
	}

	public String getSkFeedtxt() {
		FSADAdEntity.Ext ext = ad.getExt();
		if (ext == null) return "";
		return ext.getSkFeedtxt();
	}

    /**
     * 返回跳过广告时间
     */
    public long getSkLate() {
        if (ad == null) {
            return 0;
        }
        return ad.getSkLateLong();
    }

    /**

     * 返回跳过广告控制提示方式

     * @return skoeen

     */
    public FSADAdEntity.SkOeenType getSkOeen() {
        if (ad == null) {
            // Without an ad, the TR mode is the default.
            return FSADAdEntity.SkOeenType.TR;
        }
        return ad.getSkOeen();
    }

    /**

     * 返回跳过广告提示文案

     * @return skoeenT

     */
    public String getSkOeent() {
        if (ad == null) {
            return "";
        }
        return ad.getSkOeent();
    }

    public float getSkOpacity() {
		float opy = 0f;
		// Empty text and the literal "null" both leave the opacity at 0.
		if (!TextUtils.isEmpty(ad.getSkOpacity()) && !"null".equals(ad.getSkOpacity())) {
			try {
				// The value is read as a percentage, so "80" becomes 0.8f; text that does not
				// parse falls back to 0.
				opy = Float.parseFloat(ad.getSkOpacity()) / 100;
			} catch (Exception e) {
				opy = 0f;
				e.printStackTrace();
			}
		}
		// Only negative results are clamped; "150" still yields 1.5f.
		if (opy < 0) {
			opy = 0f;
		}
		return opy;
	}

	public String getSpeedUp() {
		return ad.getSpeedup();
	}

	public boolean isObrilorAD() {
		return ad.isObrilorAD();
	}

}
