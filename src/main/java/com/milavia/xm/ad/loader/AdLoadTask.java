/*
 * Holds the arguments for one ad request so it can run later: load passes them unchanged to
 * loader.doLoadAD, and toString names the listener class and adId for logs.
 */
package com.milavia.xm.ad.loader;

import android.support.annotation.NonNull;

import com.milavia.xm.ad.listener.FSBaseADListener;
import com.obrilor.http.FSHttpParams;

public class AdLoadTask<T extends FSBaseADListener> {
    public FSBaseADLoader<T> loader;
    public String appId;
    public String adId;
    public String posId;
    public FSHttpParams params;
    public T listener;

    public AdLoadTask(FSBaseADLoader<T> loader, String appId, String adId, String posId, FSHttpParams params, T listener) {
        this.loader = loader;
        this.appId = appId;
        this.adId = adId;
        this.posId = posId;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        loader.doLoadAD(appId, adId, posId, params, listener);
    }

    @NonNull
    @Override
    public String toString() {
        // A null listener prints as "null" instead of throwing, e.g. "ad<null> task for adId: 12".
        return String.format("ad<%s> task for adId: %s", listener == null ? "null" : listener.getClass().getName(), adId);
    }
}
