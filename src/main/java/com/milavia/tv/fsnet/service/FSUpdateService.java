/*
 * Retrofit declaration of the upgrade check, a GET to "check" resolved against FSUpdate's base
 * URL. The full Response wraps the parsed FSUpdateEntity, so status and headers stay available.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.FSUpdateEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FSUpdateService {
    /**
     * 检查升级
     */
    @GET("check")
    Observable<Response<FSUpdateEntity>> checkAppUpdate(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
