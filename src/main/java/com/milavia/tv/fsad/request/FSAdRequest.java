/*
 * One request for one ad spot: it fetches ads, can be paused, resumed and stopped, records its
 * state and being shown, and is torn down with destroy.
 */
package com.milavia.tv.fsad.request;

import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.List;
import java.util.Map;

/**
 * 一个广告位的一次广告请求
 */
public interface FSAdRequest {

    FSAdSpot getAdSpot();

    List<FSAdEntity.AD> getAds();

    void request();

    void request(int defaultAdIndex);

    void pause();

    void resume();

    void stop(int state);

    void setState(int state);

    void onShow();

    void destroy();

    void setHttpParams(Map params);
}
