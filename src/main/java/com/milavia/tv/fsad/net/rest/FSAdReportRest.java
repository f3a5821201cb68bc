/*
 * Sends a report request to a complete URL through a lazily created Retrofit singleton. It reuses
 * the delivery service interface, passing the URL as that method's first argument along with null
 * parameters and buildCache(false). The call runs on the IO scheduler, and the response goes to
 * the subscriber on the Android main thread.
 */
package com.milavia.tv.fsad.net.rest;

import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.service.FSAdDeliverService;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.converter.EmptyConverterFactory;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FSAdReportRest {

    private FSAdDeliverService mService;

    private static volatile FSAdReportRest _instance;

    public static FSAdReportRest instance() {
        if (_instance == null) {
            synchronized (FSAdReportRest.class) {
                if (_instance == null) {
                    _instance = new FSAdReportRest();
                }
            }
        }
        return _instance;
    }

    private FSAdReportRest() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10485760L));
        builder.addInterceptor(new FSNetCacheInterceptor());

        // EmptyConverterFactory is registered before Gson, and Retrofit tries factories in that
        // order, so it gets the first chance to convert each response type.
        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new EmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://127.0.0.1")
                .build()
                .create(FSAdDeliverService.class);
    }

    /**
     * Nothing is checked here; the url goes to the service unchanged, so the service's handling of
     * an empty or relative value decides the outcome.
     */
    public void report(String url, FSAdSubscriber subscriber) {
        mService.deliver(url, null, FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
