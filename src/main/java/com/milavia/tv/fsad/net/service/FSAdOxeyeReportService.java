/*
 * Reports ad request progress by GET /ad/oxeye; the reply is read as a plain Object, so its
 * content is not typed.
 */
package com.milavia.tv.fsad.net.service;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FSAdOxeyeReportService {

    /**
     * 广告请求过程上报
     */
    @GET("/ad/oxeye")
    Observable<Object> report(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
