/*
 * Shows a GDT SDK splash ad inside the inherited container. The constructor initialises the SDK
 * with appId, builds the container and skip label, and hands the view to onCreate. The caller then
 * sets the FSThirdAd and calls load, which fetches and shows the ad. When the ad appears it is
 * started and the skip label is revealed, each tick updates the countdown text unless the caller
 * set fixed skip text, and dismissal closes once through the base class.
 */
package com.milavia.xm.ad.gdtadview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSThirdSplashView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * 优量汇开屏: 广告显示在本视图的容器中, 自带跳过按钮. 结束或跳过时onClose, 无广告时onAdLoadedFail.
 */
public class FSGDTSplashView extends FSThirdSplashView implements SplashADListener {
    public static final String TAG = "FSGDTSplashView";
    /**
     * Countdown text used when the FSThirdAd supplies no skip text; %d is replaced by the seconds
     * left.
     */
    public static final String SKIP_TEXT_FORMAT = "点击跳过 %d";
    /**
     * Becomes true once the caller sets fixed skip text, after which ticks stop overwriting the
     * label.
     */
    public boolean skipTextSet = false;
    public String skipTextFormat = "";
    public boolean isTypeFive;
    public String requestId;
    public String fsadId;

    public FSGDTSplashView(@NonNull Activity activity, String skip, String appId, String posId, boolean isTypeFive,
                           String requestId, String fsadId, FSSplashAdCallBack callBack) {
        super(activity, skip, appId, posId, callBack);
        this.isTypeFive = isTypeFive;
        this.requestId = requestId;
        this.fsadId = fsadId;
        Log.i(TAG, "mAppid:" + appId + " mPosid:" + posId + " requestId:" + requestId);
        initView();
    }

    public void initView() {
        GDTADManager.getInstance().initWith(activity, appId);
        addSplashViews();
        callBack.onCreate(this);
    }

    @Override
    public void setFSThirdAd(FSThirdAd thirdAd) {
        super.setFSThirdAd(thirdAd);
        // The FSThirdAd's skip text plus a seconds placeholder replaces the default format; empty
        // skip text keeps the default. This only takes effect for ticks that arrive after this
        // call.
        if (thirdAd != null && !TextUtils.isEmpty(thirdAd.getSkOeent())) {
            skipTextFormat = thirdAd.getSkOeent() + " %d";
        }
    }

    public void load() {
        // Fetching and showing happen in one call, and the results come back through this view's
        // SplashADListener methods.
        new SplashAD(activity, posId, this, 0).fetchAndShowIn(splashContainer);
    }

    @Override
    public void onADDismissed() {
        close();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.v(TAG, "onNoAD " + error.getErrorCode() + " " + error.getErrorMsg());
        callBack.onAdLoadedFail(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADPresent() {
        // Load success, ad start and show are reported in that order, and only then is the skip
        // label revealed.
        callBack.onAdLoadSuccess();
        if (thirdAd != null) {
            thirdAd.onADStart(this);
        }
        callBack.onADShow();
        showSkipView();
    }

    @Override
    public void onADClicked() {
        onSplashClick();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (!skipTextSet) {
            String format = TextUtils.isEmpty(skipTextFormat) ? SKIP_TEXT_FORMAT : skipTextFormat;
            // Seconds are rounded up, so the label never shows 0 while time remains; for example,
            // 2300 ms gives ceil(2.3) = 3.
            skipTextView.setText(String.format(Locale.getDefault(), format, (int) Math.ceil(millisUntilFinished / 1000.d)));
        }
        // The remaining time is passed on in milliseconds, cast to int.
        callBack.onAdsTimeUpdate((int) millisUntilFinished);
    }

    @Override
    public void onADExposure() {
        if (thirdAd != null) {
            thirdAd.onADExposuer(this);
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void setSkipViewContent(String content) {
        super.setSkipViewContent(content);
        // Set after the text, so later ticks keep the caller's content.
        skipTextSet = true;
    }
}
