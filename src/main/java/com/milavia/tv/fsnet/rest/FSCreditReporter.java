/*
 * Sends credit reports through a Retrofit service built once in the constructor over OkHttp, with
 * Gson conversion and RxJava call adapters. instance() returns a lazily created shared object, and
 * the constructor is also public. reportCredit builds a parameter map, sends it on the IO
 * scheduler and only logs the outcome.
 */
package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.CreditReportService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FSCreditReporter {

    private static final String TAG = "FSCreditReporter";

    private static final String BASE_URL = "http://api-reports.example/";

    private static volatile FSCreditReporter _instance;

    CreditReportService mService;

    /**
     * Double-checked locking: the lock is taken only while _instance is null, and the volatile
     * field makes other threads see a fully built object.
     */
    public static FSCreditReporter instance() {
        if (_instance == null) {
            synchronized (FSCreditReporter.class) {
                if (_instance == null) {
                    _instance = new FSCreditReporter();
                }
            }
        }
        return _instance;
    }

    private long playStartTime;

    public FSCreditReporter() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 15 * 1000 ms gives a 15 second connect timeout; the cache interceptor then sees every
        // call from this client.
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new FSNetCacheInterceptor());
        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(CreditReportService.class);
    }


    /**
     * Turns alternating key and value arguments into a map, so ("a", "1", "b", "2") gives {a=1,
     * b=2}, which is then passed to FSNetConfig.buildReportParams. An odd argument count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last value.
     */
    private Map<String, String> buildReportyPatams(String... params) {
        Map<String, String> conditions = new HashMap<>();

        for (int i = 0; i < params.length; i += 2) {
            conditions.put(params[i], params[i + 1]);
        }
        return FSNetConfig.buildReportParams(conditions);
    }


    public void reportCredit(String tudid, String uid, String token, String code) {

        Map<String, String> conditions = new HashMap<>();
        conditions.put("fudid", tudid);
        conditions.put("uid", uid);
        conditions.put("token", token);
        conditions.put("task_code", code);
        // Whole seconds as a string: integer division drops the milliseconds, so 12,345 ms becomes
        // "12".
        conditions.put("ctime", System.currentTimeMillis() / 1000 + "");

        // The method returns at once and the request runs on an IO thread. With no observeOn, the
        // callbacks also run there, and the subscription is not kept, so it cannot be cancelled.
        mService.sendReport(FSNetConfig.buildVMISParams(conditions), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportCredit onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        // isSuccess is true only for HTTP 2xx codes; a non-2xx reply still arrives
                        // here as a Response rather than in onError.
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportCredit success");
                        } else {
                            FSLogcat.e(TAG, "reportCredit getError" + response.code());
                        }
                    }
                });
    }
}
