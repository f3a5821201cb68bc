/*
 * Retrofit endpoint that fetches the ad config by GET /ad/config, sending params as the query
 * string and forceRefresh as the Cache-Control header.
 */
package com.milavia.tv.fsad.net.service;

import com.milavia.tv.fsad.net.entity.FSAdConfigEntity;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FSAdConfigService {

    /**
     * 广告配置
     */
    @GET("/ad/config")
    Observable<FSAdConfigEntity> sync(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
