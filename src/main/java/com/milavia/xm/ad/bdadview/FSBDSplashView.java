/*
 * Baidu splash view. The constructor sets the app id, calls addSplashViews, sets the skip text and
 * hands the view to the caller through onCreate before anything loads. load then starts the SDK
 * request into splashContainer, with this view as its listener. When the ad appears, it reports
 * load success, third-party start and exposure, and show, then reveals the skip view. Dismissal
 * closes the view, failure reports code 1 with the SDK's reason, and clicks go to onSplashClick.
 */
package com.milavia.xm.ad.bdadview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSThirdSplashView;

/**
 * 百度开屏: 广告显示在本视图的容器中, 自带跳过按钮. 结束或跳过时onClose, 无广告时onAdLoadedFail.
 */
public class FSBDSplashView extends FSThirdSplashView implements SplashAdListener {
    public static final String TAG = "FSBDSplashView";

    public FSBDSplashView(@NonNull Activity activity, String skip, String appId, String posId, FSSplashAdCallBack callBack) {
        super(activity, skip, appId, posId, callBack);
        Log.i(TAG, "mAppid:" + appId + " mPosid:" + posId);
        initView();
    }

    public void initView() {
        AdView.setAppSid(activity, appId);
        addSplashViews();
        skipTextView.setText("跳过");
        callBack.onCreate(this);
    }

    public void load() {
        new SplashAd(activity, splashContainer, this, posId, true);
    }

    @Override
    public void onAdPresent() {
        callBack.onAdLoadSuccess();
        if (thirdAd != null) {
            thirdAd.onADStart(this);
            thirdAd.onADExposuer(this);
        }
        callBack.onADShow();
        showSkipView();
    }

    @Override
    public void onAdDismissed() {
        close();
    }

    @Override
    public void onAdFailed(String reason) {
        callBack.onAdLoadedFail(1, reason);
    }

    @Override
    public void onAdClick() {
        onSplashClick();
    }
}
