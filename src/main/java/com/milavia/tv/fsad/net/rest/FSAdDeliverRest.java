/*
 * Requests ad delivery and ad preload for a given ad type through one lazily created Retrofit
 * service. Its OkHttp client has a 15 second connect timeout, a 10 MiB disk cache and the shared
 * cache interceptor. Both request methods pass the caller's parameters through
 * FSNetConfig.buildAdParams along with buildCache(false). They subscribe on the IO scheduler and
 * hand results to the subscriber on the Android main thread.
 */
package com.milavia.tv.fsad.net.rest;

import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.service.FSAdDeliverService;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FSAdDeliverRest {

    private FSAdDeliverService mService;

    private static volatile FSAdDeliverRest _instance;

    public static FSAdDeliverRest instance() {
        if (_instance == null) {
            synchronized (FSAdDeliverRest.class) {
                if (_instance == null) {
                    _instance = new FSAdDeliverRest();
                }
            }
        }
        return _instance;
    }

    /**
     * Retrofit's builder rejects a missing base URL, so a loopback address is set. It only takes
     * effect for service paths that are not absolute URLs.
     */
    private FSAdDeliverRest () {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10485760L));
        builder.addInterceptor(new FSNetCacheInterceptor());

        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://127.0.0.1")
                .build()
                .create(FSAdDeliverService.class);
    }


    /**
     * The subscriber's callbacks fire on the main thread, so it may touch the UI directly, while
     * the network call itself runs on the IO scheduler.
     */
    public void requestDeliver(String type, Map<String, String> params, FSAdSubscriber subscriber) {
        mService.deliver(type, FSNetConfig.buildAdParams(params), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void requestPreload(String type, Map<String, String> params, FSAdSubscriber subscriber) {
        mService.preload(type, FSNetConfig.buildAdParams(params), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
