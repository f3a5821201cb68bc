package com.milavia.xm.ad.listener;

/**
 * Events of one feed ad view after it was loaded.
 */
public interface FSADEventListener {

    void onADExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onADError(int code, String msg);

    void onADStatusChanged(boolean isAppAd, int appStatus);

    void onADClicked();

    void onADCloseClicked();
}
