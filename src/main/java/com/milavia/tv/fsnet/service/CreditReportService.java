/*
 * Retrofit declaration for the credit report. It returns the raw Response and body, so callers
 * check the HTTP status and read the body themselves.
 */
package com.milavia.tv.fsnet.service;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CreditReportService {
    /**
     * 积分任务上报
     */
    @GET("v1/credit/report")
    Observable<Response<ResponseBody>> sendReport(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
