package com.milavia.xm.ad.listener;

import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.adview.FSPauseMediaADView;
import com.milavia.xm.ad.fsadview.FSRewardVideoView;

/**
 * Pause or interstitial ad: the loaded view, its show, clicks, close and end.
 */
public interface FSPauseMediaADListener extends FSBaseADListener {

    void onLoadStart();

    void onLoadSuccess(FSPauseMediaADView view);

    void onLoadSuccess(FSInterstitialADView view);

    void onLoadSuccess(FSRewardVideoView view);

    void onADClicked(String openType, String link);

    void onADClicked();

    void onADCloseClicked();

    void onADShow();

    void onADComplete();
}
