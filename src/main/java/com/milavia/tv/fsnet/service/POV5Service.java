/*
 * Declares two Retrofit GET calls, each returning an RxJava Observable and sending its
 * Cache-Control argument as a request header.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.CRStrategyEntity;
import com.milavia.tv.fsnet.entity.bean.BottomSwitch;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface POV5Service {
    @GET("init")
    Observable<CRStrategyEntity> getPoV5Config(@Header("Cache-Control") String forceRefresh);

    /**
     * The map entries become query parameters; Retrofit rejects a null map, key or value.
     */
    @GET("switch")
    Observable<BottomSwitch> getBottomSwitch(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);
}
