package com.milavia.xm.ad.callback;

import com.milavia.xm.ad.fsadview.FSBannerAD;
import com.milavia.xm.ad.listener.FSBaseADListener;

/**
 * Banner ad: the view to add, its show and click.
 */
public interface FSBannerAdCallBack extends FSBaseADListener {

    void onCreate(FSBannerAD bannerAD);

    void onClick();

    void onADShow();
}
