/*
 * Client for the user-side service, used here for feedback. It holds one lazily created Retrofit
 * service with a 15-second connect timeout and FSNetCacheInterceptor. reportFeedback sends the
 * contact and content as query parameters, then delivers the parsed EntityBase to the FSSubscriber
 * on the main thread.
 */
package com.milavia.tv.fsnet.rest;

import android.content.Context;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.PUService;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户相关的其他接口(意见反馈)
 */
public class PU {

    private static final String TAG = "PU";
    private static final String BASE_URL = "http://pu.example/";

    private static volatile PU _instance;
    private PUService mService;

    /**
     * Double-checked locking on the volatile field builds the client only once, on the first call.
     */
    public static PU instance() {
        if (_instance == null) {
            synchronized (PU.class) {
                if (_instance == null) {
                    _instance = new PU();
                }
            }
        }
        return _instance;
    }

    private PU() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        // No disk Cache is configured for this client.
        builder.addInterceptor(new FSNetCacheInterceptor());

        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(PUService.class);
    }

    public void reportFeedback(Context context, String contact, String content, FSSubscriber<EntityBase> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("contact", contact);
        params.put("content", content);
        // The feedback text travels in the query string of a GET, as PUService declares. The
        // request runs on an io thread, and the subscriber's onSuccess or onFailed runs on the
        // main thread.
        mService.reportFeedback(FSNetConfig.buildParams(params), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
