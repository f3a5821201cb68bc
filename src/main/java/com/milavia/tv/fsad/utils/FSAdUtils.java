/*
 * Helpers for ad requests. They sort ads by location, trim a fetched list to a spot's limits,
 * check that a request has ads and a spot, and match a download result to an ad by material URL.
 * getCache builds the cache file name from a SHA-1 of the URL and gets the directory from
 * FSAdDirMgmt. getTipAdSpot returns a spot for one app type only.
 */
package com.milavia.tv.fsad.utils;

import android.text.TextUtils;

import com.milavia.tv.fsad.download.FSAdMaterialCache;
import com.milavia.tv.fsad.net.entity.FSAdDownloadEntity;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdMaterialFormat;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FSAdUtils {

    /**
     * 按location升序排列
     */
    public static void sortAdList(List<FSAdEntity.AD> ads) {
        Collections.sort(ads, new Comparator<FSAdEntity.AD>() {
            @Override
            public int compare(FSAdEntity.AD lhs, FSAdEntity.AD rhs) {
                // Subtraction gives ascending order: locations 3 and 1 compare as 2, so 1 comes
                // first. Collections.sort is stable, so ads with equal locations keep their order.
                return lhs.getLocation() - rhs.getLocation();
            }
        });
    }

    /**
     * 1. 移除未知类型(adType)的ad
     * 2. 补应用平台类型, ap
     */
    public static void getRealAds(FSAdSpot spot, String ap, List<FSAdEntity.AD> ads, int defaultAd) {
        if (ads == null || spot == null)
            return;
        // A list shorter than the spot's ad count is returned untouched: unknown types stay and ap
        // is not set.
        if (ads.size() < spot.getAdCount()){
            return;
        }

        for (int i = 0; i < ads.size(); ++i) {
            FSAdEntity.AD ad = ads.get(i);
            // The index steps back after a removal so the element that shifted into slot i is
            // checked next.
            if (ad.getAdType() == FSAdEntity.AdType.UNKNOWN) {
                ads.remove(i);
                --i;
                continue;
            }
            ad.setAp(ap);
        }
        // An ad count of zero means the spot sets no cap. Otherwise ads past the count are cut, so
        // count 2 with 4 known ads keeps the first 2.
        if (spot.getAdCount() != 0 && ads.size() > spot.getAdCount()){
            ads.subList(spot.getAdCount(), ads.size()).clear();
        }

        // A non-zero defaultAd applies a second cap after the spot's, so 5 ads with defaultAd 3
        // keeps 3.
        if (defaultAd != 0 && ads.size() > defaultAd){
            ads.subList(defaultAd, ads.size()).clear();
            return;
        }

    }

    public static boolean check(FSAdRequest request) {
        if (request == null)
            return false;
        // A request is usable only when it has a non-empty ad list and a spot.
        return !(request.getAds() == null || request.getAds().isEmpty() || request.getAdSpot() == null);

    }

    /**
     * 此方法通过素材的url进行匹配
     */
    public static boolean contains(FSAdEntity.AD ad, FSAdDownloadEntity downloadResult) {
        // A null or empty download URL never matches, even when the ad's material is also empty.
        if (downloadResult == null || ad == null || TextUtils.isEmpty(downloadResult.getUrl()))
            return false;
        if (TextUtils.equals(downloadResult.getUrl(), ad.getMaterial()))
            return true;
        return false;
    }

    /**
     * 此方法通过素材的url进行匹配
     */
    public static boolean contains(List<FSAdEntity.AD> ads, FSAdDownloadEntity downloadResult) {
        // The list form returns true on the first ad whose material equals the download URL, using
        // the same rules as the single-ad form.
        if (downloadResult == null || ads == null || TextUtils.isEmpty(downloadResult.getUrl()))
            return false;
        for (FSAdEntity.AD ad : ads) {
            if (TextUtils.equals(downloadResult.getUrl(), ad.getMaterial()))
                return true;
        }
        return false;
    }

    public static FSAdMaterialCache getCache(FSAdMaterialFormat format, String url) {
        FSAdMaterialCache cache = new FSAdMaterialCache();
        // The SHA-1 of the URL is the base name, and the format's name becomes the extension after
        // a dot. getPath also creates the format's directory.
        cache.setTmpName(FSDigest.sha1(url));
        cache.setDir(FSAdDirMgmt.getInstance().getPath(format.getDir()));
        cache.setName(cache.getTmpName() + "." + format.getName());
        return cache;
    }

    public static FSAdSpot getTipAdSpot() {
        // Only the app type named "aphone_v_sport" gets APE_TIP; every other app type gets null.
        if ("aphone_v_sport".equals(FSAppType.getName()))
            return FSAdSpot.APE_TIP;
        return null;
    }
}
