/*
 * Retrofit declaration for feedback as a GET, so contact and content travel in the query string
 * and the parsed EntityBase is emitted.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PUService {
    /**
     * 意见反馈
     */
    @GET("feedback")
    Observable<EntityBase> reportFeedback(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
