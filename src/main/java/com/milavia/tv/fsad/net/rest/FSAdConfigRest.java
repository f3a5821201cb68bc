/*
 * Fetches remote ad configuration through a Retrofit service that is built once and shared across
 * the process. The service uses an OkHttp client with a 15 second connect timeout, a 10 MiB disk
 * cache in the shared cache directory and the shared cache interceptor. sync adds the client and
 * file fields and passes them through FSNetConfig.buildParams. It then runs the request on the IO
 * scheduler and delivers the result to the subscriber on the Android main thread.
 */
package com.milavia.tv.fsad.net.rest;

import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.service.FSAdConfigService;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FSAdConfigRest {

    private static final String BASE_URL = "http://conf.vendor.example";

    private FSAdConfigService mService;

    private static volatile FSAdConfigRest _instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads. The second null check stops two threads that both passed the first check from each
     * building an instance.
     */
    public static FSAdConfigRest instance() {
        if (_instance == null) {
            synchronized (FSAdConfigRest.class) {
                if (_instance == null) {
                    _instance = new FSAdConfigRest();
                }
            }
        }
        return _instance;
    }

    private FSAdConfigRest () {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10485760L));
        builder.addInterceptor(new FSNetCacheInterceptor());

        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(FSAdConfigService.class);
    }


    public void sync(FSAdSubscriber subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("client", "aphone");
        map.put("file", FSAppType.getName());
        mService.sync(FSNetConfig.buildParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
