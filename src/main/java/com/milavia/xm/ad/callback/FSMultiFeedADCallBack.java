package com.milavia.xm.ad.callback;

import com.milavia.xm.ad.adview.FSMultiADView;

import java.util.List;

/**
 * Result of one template loader run; the feed loaders go on to the next ad on either end.
 */
public interface FSMultiFeedADCallBack {

    void onLoadStart();

    void onLoadSuccess(List<FSMultiADView> adViews);

    void onLoadFail(int code, String msg);
}
