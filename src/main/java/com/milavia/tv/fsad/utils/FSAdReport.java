/*
 * Sends ad click and exposure tracking either to third-party monitoring SDKs or as plain URL hits,
 * chosen per monitor entry by its provider name. init must run first: it stores the application
 * context used by the MiaoZhen and Uniclick paths, sets up Countly and MobileTracking, and retries
 * cached MZMonitor requests. Exposures with point zero go out at once, and positive points are
 * delayed that many seconds through a static Handler that calls back into the singleton. Negative
 * points are left for reportExposeEnd. Receiver.find maps provider strings case-insensitively and
 * falls back to UNKNOWN, which is sent as a plain URL hit.
 */
package com.milavia.tv.fsad.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.mma.mobile.tracking.api.Countly;

import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.dasimpl.FSAdDasImpl;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.miaozhen.mzmonitor.MZMonitor;
import com.uniclick.mobile.tracking.MobileTracking;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class FSAdReport {

    private static final String TAG = FSAdReport.class.getSimpleName();

    private static volatile FSAdReport instance;

    // Double-checked locking on the volatile field ensures that concurrent first calls create only
    // one instance.
    public static FSAdReport instance() {
        if (instance == null) {
            synchronized (FSAdReport.class) {
                if (instance == null)
                    instance = new FSAdReport();
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Countly is configured with the string stored under the PREF_AD_MMA preference.
        Countly.sharedInstance().init(context.getApplicationContext(), FSPreference.instance().getString(FSPreference.PrefID.PREF_AD_MMA));

        // This call is made for its side effect of creating the MobileTracking instance; the
        // result is not kept.
        MobileTracking.getInstance(context.getApplicationContext());

        //补报一次缓存的请求
        MZMonitor.retryCachedRequests(context.getApplicationContext());
    }

    public void reportClick(FSAdEntity.AD ad, View view) {
        if (ad == null)
            return;
        // An ad without a monitor or click list reports nothing. The view argument is not used for
        // clicks.
        List<FSAdEntity.Click> urls = ad.getMonitor() == null ? null : ad.getMonitor().getClick();
        if (urls == null)
            return;
        for (FSAdEntity.Click click : urls) {
            reportClick(click.getProvider(), click.getUrl());
        }
    }

    public void reportClick(String provider, String url) {
        // Unrecognised or empty provider names resolve to UNKNOWN, which the overload below sends
        // as a plain URL request.
        Receiver receiver = Receiver.find(provider);
        reportClick(receiver, url);
    }

    public void reportClick(Receiver receiver, String url) {
        FSLogcat.d(TAG, "truly reportClick " + url);
        // Every Receiver constant has a case, so each click goes to exactly one channel. ADMASTER
        // and MIAOZHEN share the MMA SDK, while OBRILOR, GENERAL and UNKNOWN use a direct URL
        // request whose result is only logged.
        switch (receiver) {
            case ADMASTER:
            case MIAOZHEN:
                reportClickByMMA(url);
                break;
            case OBRILOR:
            case GENERAL:
            case UNKNOWN:
                new FSAdDasImpl().reportUrl(url, new FSAdSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        FSLogcat.i(TAG, "report click url success:" + url);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        FSLogcat.i(TAG, "report click url fail:" + url);
                    }
                });
                break;
            case YUMMIAOZHEN:
                reportByMiaoZhen(url);
                break;
            case UNICLICK:
                reportClickByUniclick(url);
                break;
        }
    }

    /**
     * 上报广告曝光
     */
    public void reportExpose(FSAdEntity.AD ad, View view) {
        if (ad == null)
            return;
        // Monitor exposures are sent first, then the ad's own "exposure" command runs with the
        // view.
        reportExposes(ad);
        //保留加载即曝光
        ad.executeCommand("exposure", view);
    }

    public void reportExposeEnd(FSAdEntity.AD ad, int startType) {
        // Only monitor views with a negative point are handled here; views with point zero or
        // above were already sent by reportExposes.
        List<FSAdEntity.View> view = ad.getMonitor() == null ? null : ad.getMonitor().getView();
        if (view == null)
            return;
        for (FSAdEntity.View v : view) {
            reportExposeEnd(v, startType);
        }
    }

    private void reportExposeEnd(FSAdEntity.View view, int startType) {
        int point = view.getPoint();
        // startType, not the point, is passed on, so for OBRILOR the t parameter becomes
        // startType*1000.
        if (point < 0)
            reportExposeDirect(view, startType);
    }


    /**
     * 上报视频曝光，point为0时立即上报，否则延迟point秒上报
     */
    private void reportExposes(FSAdEntity.AD ad) {
        if (ad == null)
            return;
        if (ad.getMonitor() == null) {
            FSLogcat.d(TAG, "reportExposes monitor is null ");
            return;
        }

        List<FSAdEntity.View> views = ad.getMonitor().getView();
        if (views == null) {
            FSLogcat.d(TAG, "reportExposes monitor's views is null ");
            return;
        }
        for (FSAdEntity.View view : views) {
            int point = view.getPoint();
            // Negative points are skipped here and reported later through reportExposeEnd.
            if (point < 0) {
                continue;
            }

            FSLogcat.d(TAG, "reportExposes point =  " + point + " -- " + ad.getAp());

            // The point serves both as the delay in seconds and as the OBRILOR timing. For
            // example, point 5 is sent after 5 s with t=5000.
            reportExpose(view, point);
        }
    }

    private void reportExpose(FSAdEntity.View view, int startType) {
        // Zero sends right away. Any other value posts a Message carrying the view and the
        // seconds, delayed by startType*1000 ms.
        if (startType == 0) {
            reportExposeDirect(view, startType);
        } else {
            Message message = Message.obtain();
            message.obj = view;
            message.arg1 = startType;
            // Pending messages sit on the one static handler, so destroy cancels every queued
            // delayed exposure.
            mHandler.sendMessageDelayed(message, startType * 1000);
        }
    }

    /**
     * 直接上报视频曝光
     */
    private void reportExposeDirect(FSAdEntity.View view, int t_time) {
        Receiver r = Receiver.find(view.getProvider());
        String url = view.getUrl();
        if (r == Receiver.OBRILOR) {
            // OBRILOR URLs get the timing appended in milliseconds with "&"; for example, t_time 3
            // adds "&t=3000".
            url += "&t=" + t_time * 1000;
        }
        reportExpose(r, url);
    }

    private void reportExpose(Receiver receiver, String url) {
        FSLogcat.d(TAG, "truly reportExpose " + url);
        // The routing matches reportClick, except that MMA and Uniclick use their expose calls
        // instead of click calls.
        switch (receiver) {
            case ADMASTER:
            case MIAOZHEN:
                reportViewByMMA(url);
                break;
            case OBRILOR:
            case GENERAL:
            case UNKNOWN:
                new FSAdDasImpl().reportUrl(url, new FSAdSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        FSLogcat.i(TAG, "report expose url success:" + url);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        FSLogcat.i(TAG, "report expose url fail:" + url);
                    }
                });
                break;
            case YUMMIAOZHEN:
                reportByMiaoZhen(url);
                break;
            case UNICLICK:
                reportViewByUniclick(url);
                break;
        }

    }

    private void reportViewByMMA(String url) {
        // Any Throwable from the SDK is caught and logged at debug level, so a tracking error does
        // not reach the caller.
        try {
            Countly.sharedInstance().onExpose(url);
        } catch (Throwable e) {
            FSLogcat.d(TAG, "reportViewByMMA", e);
        }
    }

    private void reportClickByMMA(String url) {
        try {
            Countly.sharedInstance().onClick(url);
        } catch (Throwable e) {
            FSLogcat.d(TAG, "reportClickByMMA", e);
        }
    }

    private void reportByMiaoZhen(String url) {
        try {
            // mContext is set only by init, so this path relies on init having run. After
            // tracking, cached MZMonitor requests are retried.
            MZMonitor.adTrack(mContext.getApplicationContext(), url);

            MZMonitor.retryCachedRequests(mContext.getApplicationContext());
        } catch (Exception e) {
            FSLogcat.e(TAG, "yum miaozhen reportOxeye cause error", e);
        }
    }

    private void reportViewByUniclick(String url) {
        try {
            MobileTracking.getInstance(mContext).onExpose(url);
        } catch (Throwable e) {
            FSLogcat.d(TAG, "reportViewByUniclick", e);
        }
    }

    private void reportClickByUniclick(String url) {
        try {
            MobileTracking.getInstance(mContext).onClick(url);
        } catch (Throwable e) {
            FSLogcat.d(TAG, "reportClickByUniclick", e);
        }
    }


    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    // The handler is created when the class initializes. A no-argument Handler binds to the
    // current thread's Looper, so the thread that first loads this class needs one.
    private static Handler mHandler = new ReportExposeHandler();

    public static class ReportExposeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // As set by reportExpose, arg1 holds the delay in seconds and obj holds the view. The
            // delayed report goes through the singleton.
            int startType = msg.arg1;
            FSAdEntity.View view = (FSAdEntity.View) msg.obj;
            if (view != null) {
                FSLogcat.d(TAG, "send delay ad expose reportOxeye after " + startType + "s " + view.getUrl());
                FSAdReport.instance().reportExposeDirect(view, startType);
            } else {
                FSLogcat.e(TAG, "reportOxeye view is null or holder is null");
            }
        }
    }

    // Each Receiver constructor adds its lowercase name here, which gives find its lookup table.
    private static HashMap<String, Receiver> mReceivers = new HashMap<>();

    public enum Receiver {
        OBRILOR("obrilor"),
        ADMASTER("admaster"),
        MIAOZHEN("miaozhen"),
        GENERAL("general"),
        UNICLICK("uniclick"),
        YUMMIAOZHEN("yummiaozhen"),
        UNKNOWN("unknown");

        public String name = null;

        Receiver(String n) {
            name = n;
            mReceivers.put(n, this);
        }

        public static Receiver find(String provider) {
            if (TextUtils.isEmpty(provider))
                return Receiver.UNKNOWN;
            // Lowercasing with Locale.ROOT makes the lookup case-insensitive whatever the device
            // locale, so "AdMaster" finds ADMASTER.
            provider = provider.toLowerCase(Locale.ROOT);
            if (mReceivers.containsKey(provider))
                return mReceivers.get(provider);
            return Receiver.UNKNOWN;
        }

    }

    // Holds the application context saved by init, which the MiaoZhen and Uniclick channels use.
    private Context mContext;
}
