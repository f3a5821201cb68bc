package com.milavia.xm.ad.listener;

import com.milavia.xm.ad.adview.FSMultiADView;

import java.util.List;

/**
 * Feed ad load: started, then the loaded views or a failure.
 */
public interface FSMultiFeedADListener extends FSBaseADListener {

    void onLoadStart();

    void onLoadSuccess(List<FSMultiADView> adViews);
}
