package com.milavia.xm.ad.callback;

import com.milavia.xm.ad.fsadview.FSSplashAD;
import com.milavia.xm.ad.listener.FSBaseADListener;

/**
 * Splash ad: the view to add, its show, countdown, click and close.
 */
public interface FSSplashAdCallBack extends FSBaseADListener {

    void onCreate(FSSplashAD splashAD);

    void onClose();

    void onAdLoadSuccess();

    void onZoomOut();

    void onAdsTimeUpdate(int time);

    void onADShow();

    void onClick();
}
