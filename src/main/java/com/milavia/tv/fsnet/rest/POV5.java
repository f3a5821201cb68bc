/*
 * Client for the PO v5 switch configuration. The constructor sets up OkHttp with a 15-second
 * connect timeout, its own disk cache and FSNetCacheInterceptor. getBottomSwitch builds the query
 * from a switch type and returns the Retrofit Observable without choosing threads or subscribing.
 */
package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.bean.BottomSwitch;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.POV5Service;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * PO 配置接口(开关)
 */
public class POV5 {

    private static final String TAG = "POV5";
    private static final String BASE_URL = "http://po.vendor.example/v5/";

    private static volatile POV5 _instance;
    private POV5Service mService;

    public static POV5 instance() {
        if (_instance == null) {
            synchronized (POV5.class) {
                if (_instance == null) {
                    _instance = new POV5();
                }
            }
        }
        return _instance;
    }

    private POV5() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        File v2Cache = new File(FSNetConfig.getV2Cache());
        // The cache directory sits next to the v2 cache with "_po" appended, so a v2 path of
        // /a/cache becomes /a/cache_po. 10 * 1024 * 1024 bytes is a 10 MiB limit.
        builder.cache(new Cache(new File(v2Cache.getParentFile(), v2Cache.getName() + "_po"), 10 * 1024 * 1024));
        builder.addInterceptor(new FSNetCacheInterceptor());

        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(POV5Service.class);
    }

    /**
     * 底部导航开关, type 为开关类型
     */
    public Observable<BottomSwitch> getBottomSwitch(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Nothing is sent until the caller subscribes. No schedulers are applied here, so the
        // caller must pick subscribeOn and observeOn itself.
        return mService.getBottomSwitch(FSNetConfig.buildParams(params), FSNetConfig.buildCache(false));
    }
}
