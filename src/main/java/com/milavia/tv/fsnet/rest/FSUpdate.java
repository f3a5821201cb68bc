/*
 * Builds one Retrofit client for the upgrade-check service and sends a single query through it.
 * The constructor wires OkHttp with a 15-second connect timeout and FSNetCacheInterceptor, Gson
 * for parsing and the RxJava call adapter. checkAppUpdate packs the app, version and device fields
 * into query parameters and runs the call off the main thread.
 */
package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.FSUpdateEntity;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.FSUpdateService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应用升级检查
 */
public class FSUpdate {

    private static final String TAG = "FSUpdate";
    private static final String BASE_URL = "http://update.example/";

    private static volatile FSUpdate _instance;
    private FSUpdateService mService;

    /**
     * Double-checked locking on the volatile field creates the instance, and with it the HTTP
     * client, only once, even under concurrent first calls.
     */
    public static FSUpdate instance() {
        if (_instance == null) {
            synchronized (FSUpdate.class) {
                if (_instance == null) {
                    _instance = new FSUpdate();
                }
            }
        }
        return _instance;
    }

    private FSUpdate() {
        // No disk Cache is set on this client, unlike PC and POV5.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new FSNetCacheInterceptor());

        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(FSUpdateService.class);
    }

    public void checkAppUpdate(String appId, String version, String clientId, String mac, String deviceId,
                               Subscriber<Response<FSUpdateEntity>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("version", version);
        params.put("client_id", clientId);
        params.put("mac", mac);
        params.put("device_id", deviceId);
        // FSNetConfig.buildParams receives the five fields, and its result becomes the query map.
        // The request runs on an io thread, and the subscriber is called on the Android main
        // thread. It gets the full Response, so it can inspect the HTTP status as well as the
        // parsed entity.
        mService.checkAppUpdate(FSNetConfig.buildParams(params), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
