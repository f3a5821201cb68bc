package com.milavia.xm.ad.listener;

/**
 * Video events of an ad bound to a media view.
 */
public interface FSADMediaListener {

    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int duration);

    void onVideoStart();

    void onVideoStop();

    void onVideoPause();

    void onVideoResume();

    void onVideoClicked();

    void onVideoCompleted();

    void onVideoError(int code, String msg);
}
