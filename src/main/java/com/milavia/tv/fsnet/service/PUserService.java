/*
 * Declares Retrofit GET calls for login, sign-in and user info, all parsed into FSUserInfoEntity.
 * Each returns a cold Observable, so no request is sent until subscription, and each subscription
 * sends a new one. Because the body type is not wrapped in Response, a non-2xx reply arrives as an
 * error rather than a value.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.FSUserInfoEntity;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PUserService {
    /**
     * Map entries are URL-encoded into the query string. A null Cache-Control argument leaves the
     * header out.
     */
    @GET("oauth/sdk/qq")
    Observable<FSUserInfoEntity> authTecent(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);

    @GET("oauth/sdk/weixin")
    Observable<FSUserInfoEntity> authWeiXin(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);


    @GET("user/login")
    Observable<FSUserInfoEntity> login(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);


    @GET("oauth/sdk/sina")
    Observable<FSUserInfoEntity> authSina(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);

    @GET("user/getuserinfo")
    Observable<FSUserInfoEntity> getUserInfo(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);

    @GET("is_login")
    Observable<FSUserInfoEntity> getUserState(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);

    @GET("user/sendappsmscodenocaptcha")
    Observable<FSUserInfoEntity> getPhoneCode(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);
    /**
     * The leading slash makes this path resolve from the host root, so any path segments in the
     * base URL are dropped, unlike the relative paths above.
     */
    @GET("/user/phone/login")
    Observable<FSUserInfoEntity> loginByCode(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);
}
