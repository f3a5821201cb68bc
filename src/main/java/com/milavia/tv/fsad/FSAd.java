/*
 * Entry point of the ad module, kept as one lazily created shared instance. init prepares the
 * directory manager, the downloader and the reporter, then starts the config sync, material
 * preloading and cache cleanup in that order. The newRequest factories build FSAdRequestImpl
 * objects, but only after init has set the init flag; before that they log an error and return
 * null. A map also keeps ad views by id for later lookup.
 */
package com.milavia.tv.fsad;

import android.content.Context;
import android.view.ViewGroup;

import com.milavia.tv.fsad.download.FSAdDownloader;
import com.milavia.tv.fsad.init.FSAdClear;
import com.milavia.tv.fsad.init.FSAdPreDownload;
import com.milavia.tv.fsad.init.FSAdSync;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadListener;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fsad.request.FSAdRequestImpl;
import com.milavia.tv.fsad.utils.FSAdDirMgmt;
import com.milavia.tv.fsad.utils.FSAdReport;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.xm.ad.FSADView;

import java.util.HashMap;
import java.util.Map;

public class FSAd {
    public static final String TAG = "FSAd";

    /**
     * volatile makes the double-checked locking in getInstance safe, so another thread never sees
     * a partly built instance.
     */
    private static volatile FSAd mFSAd;
    /**
     * Set only at the end of init; ensure() reads it to decide whether requests may be created.
     */
    private boolean mHasInited;

    /**
     * Keyed by caller-chosen id; putting an existing id replaces the earlier view.
     */
    private Map<String, FSADView> adViews = new HashMap<>();

    private FSAd() {

    }

    public static FSAd getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that passed the first check from both creating one.
        if (mFSAd == null) {
            synchronized (FSAd.class) {
                if (mFSAd == null) {
                    mFSAd = new FSAd();
                }
            }
        }
        return mFSAd;
    }

    public void init(Context context) {
        FSLogcat.i(FSAd.TAG, "ad init start");
        // A repeated call only logs; it does not return, so the whole setup sequence runs again.
        if (mHasInited) {
            FSLogcat.e(FSAd.TAG, "ad has inited ,please not init again");
        }

        // FSAdClear resolves its directories through FSAdDirMgmt, so the directory manager is set
        // up before the background tasks start.
        FSAdDirMgmt.getInstance().init("");
        FSAdDownloader.instance().init();
        FSAdReport.instance().init(context);
        FSAdSync.start();
        FSAdPreDownload.start();
        FSAdClear.start();
        mHasInited = true;
        FSLogcat.i(FSAd.TAG, "ad init finish");
    }

    /**
     * Returns the init flag and logs an error when it is false, so every factory below shares the
     * same guard.
     */
    private boolean ensure() {
        if (!mHasInited) {
            FSLogcat.e(FSAd.TAG, "ad has not inited ,please call init() first");
        }

        return mHasInited;
    }

    public FSAdRequest newRequest(FSAdSpot spot, FSAdLoadListener listener) {
        // Callers must handle null, which is returned whenever init has not run.
        if (!ensure()) {
            return null;
        }

        return new FSAdRequestImpl(spot, listener);
    }

    public FSAdRequest newRequest(FSAdSpot spot, FSAdLoadListener listener, Map<String, String> params) {
        if (!ensure()) {
            return null;
        }

        FSAdRequest adRequest = new FSAdRequestImpl(spot, listener);
        // Same as the two-argument form, with extra HTTP parameters attached to the request.
        adRequest.setHttpParams(params);

        return adRequest;
    }

    public FSAdRequest newRequest(FSAdSpot spot, FSAdLoadListener listener, ViewGroup adViewContainer) {
        if (!ensure()) {
            return null;
        }

        // Variant that hands the request a container view to show the ad in.
        return new FSAdRequestImpl(spot, listener, adViewContainer);
    }

    public void addADView(String id, FSADView adView) {
        adViews.put(id, adView);
    }

    public FSADView getADViewById(String id) {
        return adViews.get(id);
    }

}
