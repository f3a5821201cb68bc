/*
 * Routes each ad data-access call straight to one lazily created REST singleton: config sync,
 * delivery and preload requests, two kinds of report, and file downloads. No state is held here.
 * The caller's subscriber is passed through unchanged, and the REST classes deliver the result to
 * it on the Android main thread.
 */
package com.milavia.tv.fsad.net.dasimpl;

import com.milavia.tv.fsad.net.FSAdDownloadSubscriber;
import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.das.FSAdDas;
import com.milavia.tv.fsad.net.entity.FSAdDownloadEntity;
import com.milavia.tv.fsad.net.rest.FSAdConfigRest;
import com.milavia.tv.fsad.net.rest.FSAdDeliverRest;
import com.milavia.tv.fsad.net.rest.FSAdDownloadRest;
import com.milavia.tv.fsad.net.rest.FSAdOxeyeReportRest;
import com.milavia.tv.fsad.net.rest.FSAdReportRest;

import java.util.Map;

public class FSAdDasImpl extends FSAdDas {

    @Override
    public void sync(FSAdSubscriber subscriber) {
        FSAdConfigRest.instance().sync(subscriber);
    }

    @Override
    public void deliver(String adType, Map params, FSAdSubscriber subscriber) {
        FSAdDeliverRest.instance().requestDeliver(adType, params, subscriber);
    }

    @Override
    public void preload(String adType, Map params, FSAdSubscriber subscriber) {
        FSAdDeliverRest.instance().requestPreload(adType, params, subscriber);
    }

    @Override
    public void reportOxeye(Map params, FSAdSubscriber subscriber) {
        FSAdOxeyeReportRest.instance().report(params, subscriber);
    }

    @Override
    public void reportUrl(String url, FSAdSubscriber subscriber) {
        FSAdReportRest.instance().report(url, subscriber);
    }

    /**
     * The download subscriber's entity field may be set before this call; the download path reuses
     * that entity instead of creating a new one.
     */
    @Override
    public void download(String url, String savePath, FSAdDownloadSubscriber<FSAdDownloadEntity> subscriber) {
        FSAdDownloadRest.instance().downloadFile(url, savePath, subscriber);
    }
}
