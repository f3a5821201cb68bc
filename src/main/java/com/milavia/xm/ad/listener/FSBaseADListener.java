package com.milavia.xm.ad.listener;

import com.milavia.xm.ad.FSThirdAd;

import java.util.List;

/**
 * What every ad load reports: a failure, or third-party ads for the caller to show itself.
 */
public interface FSBaseADListener {

    void onAdLoadedFail(int code, String msg);

    void onCreateThirdAD(List<FSThirdAd> ads);
}
