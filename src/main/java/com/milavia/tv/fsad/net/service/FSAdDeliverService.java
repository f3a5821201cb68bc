/*
 * Retrofit endpoints for delivery and preloading; both take the full address through @Url, so each
 * spot can use its own address, with params as the query string and forceRefresh as the
 * Cache-Control header.
 */
package com.milavia.tv.fsad.net.service;

import com.milavia.tv.fsad.net.entity.FSAdPreloadEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface FSAdDeliverService {

    /**
     * 广告投放, url为广告位的投放地址
     */
    @GET
    Observable<List<FSAdEntity>> deliver(@Url String url, @QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 预加载素材列表
     */
    @GET
    Observable<FSAdPreloadEntity> preload(@Url String url, @QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
