/*
 * Declares Retrofit GET calls that fetch play and download data for media and videos. Each call
 * wraps its entity in Response, so callers can read the HTTP status and headers. With the RxJava
 * adapter, a non-2xx reply is emitted as a value whose body may be null.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.PV.PVMediaEntityV5;
import com.milavia.tv.fsnet.entity.VMISV2.PVVideoEntityV6;
import com.milavia.tv.fsnet.entity.bean.NewPVVideoEntityV5;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PVService {

    /**
     * 获取播放地址＋防盗链地址
     */
    @GET("http://media.streamhost.example/v5/media/play")
    Observable<Response<PVMediaEntityV5>> getPlayMedia(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 获取下载地址＋防盗链地址
     */
    @GET("http://media.streamhost.example/v6/media/download")
    Observable<Response<PVVideoEntityV6>> getDownloadMedia(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * This call and the two above use absolute URLs, which replace the Retrofit base URL. The
     * download call below uses a relative path, so its host depends on the base URL used to build
     * this interface.
     */
    @GET("http://video.streamhost.example/v6/video/play")
    Observable<Response<NewPVVideoEntityV5>> getPlayVideo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 获取下载地址＋防盗链地址
     */
    @GET("v6/video/download")
    Observable<Response<PVVideoEntityV6>> getDownloadVideo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

}
