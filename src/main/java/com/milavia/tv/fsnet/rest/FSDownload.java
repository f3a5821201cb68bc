/*
 * Builds a Retrofit FileDownloadService once, over an OkHttp client with a 15 second connect
 * timeout and the cache interceptor. It shares one lazily created instance through instance(),
 * using double-checked locking on a volatile field.
 */
package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.FileDownloadService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class FSDownload {

    private static final String TAG = "FSUpdate";
    private static final String BASE_URL = "http://update.example/";

    private static volatile FSDownload _instance;
    /**
     * A public static map, so any class can read or change it, and its entries are shared across
     * every FSDownload instance.
     */
    public static HashMap<String, String> PUBLIC_PARAMS = new HashMap<>();
    FileDownloadService mService;

    public static FSDownload instance() {
        if (_instance == null) {
            synchronized (FSDownload.class) {
                if (_instance == null) {
                    _instance = new FSDownload();
                }
            }
        }
        return _instance;
    }


    public FSDownload() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new FSNetCacheInterceptor());

        // No converter or call adapter factory is added, so service methods rely on Retrofit's
        // built-in types, such as a Call returning ResponseBody.
        mService = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(BASE_URL)
                .build()
                .create(FileDownloadService.class);
    }


    public void checkAppUpdate(String version) {
    }


}
