/*
 * Retrofit declarations for PC's four GET calls, each under v1/credit/ relative to PC's base URL.
 * Every method takes the query map built by PC.userParams and a Cache-Control header value. Each
 * returns an Observable of the Gson-parsed entity, so non-2xx responses arrive as errors rather
 * than items.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.PC.CreditList;
import com.milavia.tv.fsnet.entity.PC.PersonRecord;
import com.milavia.tv.fsnet.entity.PC.RecordList;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PCService {
    /**
     * 积分任务列表
     */
    @GET("v1/credit/tasks")
    Observable<CreditList> getCreditTasks(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 用户观影记录
     */
    @GET("v1/credit/record")
    Observable<PersonRecord> getPersonRecord(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 观影记录列表
     */
    @GET("v1/credit/records")
    Observable<RecordList> getRecordList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 积分转换为观影记录
     */
    @GET("v1/credit/transfer")
    Observable<PersonRecord> creditTransfer(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
