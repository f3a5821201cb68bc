/*
 * Fills in two hooks of FSCustomADLoader: onLoadStart forwards to the listener, and loadOwnAds
 * hands the own ads, along with the same listener, to a new FSInterstitialADView.
 */
package com.milavia.xm.ad.adloader;

import android.content.Context;

import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.listener.FSPauseMediaADListener;
import com.milavia.xm.ad.loader.FSCustomADLoader;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.List;

/**
 * 暂停/插屏广告加载: 自有广告做成FSInterstitialADView, 三方广告交给调用方, 没有广告时onAdLoadedFail.
 */
public class FSPauseMediaAdLoader extends FSCustomADLoader<FSPauseMediaADListener> {
    public static String TAG = "FSPauseMediaAdLoader";

    public FSPauseMediaAdLoader(Context context) {
        super(context);
    }

    @Override
    protected void onLoadStart() {
        listener.onLoadStart();
    }

    @Override
    protected void loadOwnAds(List<FSADAdEntity.AD> own) {
        // A new view is made for each load, using the loader's context.
        new FSInterstitialADView(context).load(own, listener);
    }
}
