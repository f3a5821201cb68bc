package com.milavia.xm.ad.listener;

import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.adview.FSPreMediaView;
import com.milavia.xm.ad.fsadview.FSRewardVideoView;

/**
 * Pre-roll ad: the loaded view, its show and clicks, and its end (the content then plays).
 */
public interface FSPreMediaADListener extends FSBaseADListener {

    void onLoadStart();

    void onLoadSuccess(FSPreMediaView view);

    void onLoadSuccess(FSRewardVideoView view);

    void onLoadSuccess(FSInterstitialADView view);

    void onADExposed();

    void onADClicked();

    void onADClicked(String openType, String link);

    void onADComplete();
}
