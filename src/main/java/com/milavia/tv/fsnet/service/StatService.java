/*
 * Retrofit declarations for statistics reports. The type argument fills the path segment, so type
 * "event" requests event, or p2p/event for the p2p method. Both return the raw Response, so the
 * caller sees the status without any parsing.
 */
package com.milavia.tv.fsnet.service;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface StatService {
    /**
     * 统计上报, type 为上报类型(bootstrap、event、playtm ...)
     */
    @GET("{type}")
    Observable<Response<ResponseBody>> sendReport(@Path("type") String type, @QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * p2p 相关上报
     */
    @GET("p2p/{type}")
    Observable<Response<ResponseBody>> sendP2PReport(@Path("type") String type, @QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
