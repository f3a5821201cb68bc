/*
 * Fetches a material file by address; @Streaming leaves the body unbuffered, so the caller reads
 * it as a stream and must close it.
 */
package com.milavia.tv.fsad.net.service;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FSAdDownloadService {

    /**
     * 下载素材文件
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);
}
