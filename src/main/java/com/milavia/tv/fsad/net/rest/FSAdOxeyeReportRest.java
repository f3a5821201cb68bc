/*
 * Sends an ad statistics report to the stat host through a lazily created Retrofit singleton.
 * report starts from fixed rprotocol, network, apptype, ver and sid fields read from FSApp and
 * merges the caller's map over them. It passes the result through FSNetConfig.buildReportParams
 * and runs the call on the IO scheduler. The result is delivered to the subscriber on the Android
 * main thread.
 */
package com.milavia.tv.fsad.net.rest;

import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.service.FSAdOxeyeReportService;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.converter.EmptyConverterFactory;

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

public class FSAdOxeyeReportRest {

    private static final String BASE_URL = "http://stat.vendor.example";

    private FSAdOxeyeReportService mService;

    private static volatile FSAdOxeyeReportRest _instance;

    public static FSAdOxeyeReportRest instance() {
        if (_instance == null) {
            synchronized (FSAdOxeyeReportRest.class) {
                if (_instance == null) {
                    _instance = new FSAdOxeyeReportRest();
                }
            }
        }
        return _instance;
    }

    private FSAdOxeyeReportRest () {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10485760L));

        // Retrofit asks converter factories in the order they are added, so EmptyConverterFactory
        // gets the first chance at each type and Gson handles the rest.
        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new EmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(FSAdOxeyeReportService.class);
    }


    public void report(Map params, FSAdSubscriber subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("rprotocol", "1");
        // nt carries the numeric code of the same network type whose name goes into wifi.
        map.put("wifi", FSApp.getInstance().getCurrentNetType().getName());
        map.put("nt", String.valueOf(FSApp.getInstance().getCurrentNetType().getCode()));
        map.put("apptype", FSApp.getInstance().getType());
        map.put("ver", FSApp.getInstance().getVersion());
        map.put("sid", FSApp.getInstance().getSid());


        // Caller entries are added last, so a caller key such as ver replaces the default value; a
        // null map sends only the defaults.
        if (params != null) {
            map.putAll(params);
        }
        mService.report(FSNetConfig.buildReportParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
