/*
 * Pre-roll loader built on FSCustomADLoader. It passes the load start on to the listener. It
 * renders own ads by handing the list to a new FSPreMediaView, which reports success, failure and
 * clicks back to that same listener.
 */
package com.milavia.xm.ad.adloader;

import android.content.Context;

import com.milavia.xm.ad.adview.FSPreMediaView;
import com.milavia.xm.ad.listener.FSPreMediaADListener;
import com.milavia.xm.ad.loader.FSCustomADLoader;
import com.obrilor.video.entity.FSADAdEntity;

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
    protected void onLoadStart() {
        listener.onLoadStart();
    }

    @Override
    protected void loadOwnAds(List<FSADAdEntity.AD> own) {
        new FSPreMediaView(context).load(own, listener);
    }
}
