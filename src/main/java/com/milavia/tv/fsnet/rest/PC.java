/*
 * Client for the personal-credit service: credit tasks, person records, credit transfer and the
 * viewing-record list. Each public call builds its query from a user id and token through
 * userParams and adds the Cache-Control value from FSNetConfig.buildCache(false). It then hands
 * the resulting Observable to subscribe, which runs it on an io thread and delivers to the
 * FSSubscriber on the main thread. The single instance owns one OkHttp client with a disk cache.
 */
package com.milavia.tv.fsnet.rest;

import android.content.Context;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.PC.CreditList;
import com.milavia.tv.fsnet.entity.PC.PersonRecord;
import com.milavia.tv.fsnet.entity.PC.RecordList;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.PCService;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人积分: 积分任务、观影记录
 */
public class PC {

    private static final String TAG = "PC";
    private static final String BASE_URL = "http://pc.example/";

    private static volatile PC _instance;
    private PCService mService;

    public static PC instance() {
        if (_instance == null) {
            synchronized (PC.class) {
                if (_instance == null) {
                    _instance = new PC();
                }
            }
        }
        return _instance;
    }

    private PC() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        // The disk cache is 10 * 1024 * 1024 = 10,485,760 bytes, in the directory that
        // FSNetConfig.getV2Cache() names. POV5 derives its own directory from the same path with a
        // suffix, so the two clients never share one directory.
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10 * 1024 * 1024));
        builder.addInterceptor(new FSNetCacheInterceptor());

        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(PCService.class);
    }

    public void getCreditTasks(String userId, String token, FSSubscriber<CreditList> subscriber) {
        subscribe(mService.getCreditTasks(userParams(userId, token), FSNetConfig.buildCache(false)), subscriber);
    }

    public void getPersonRecord(Context context, String userId, String token, FSSubscriber<PersonRecord> subscriber) {
        subscribe(mService.getPersonRecord(userParams(userId, token), FSNetConfig.buildCache(false)), subscriber);
    }

    public void creditTransfer(Context context, String userId, String token, FSSubscriber<PersonRecord> subscriber) {
        subscribe(mService.creditTransfer(userParams(userId, token), FSNetConfig.buildCache(false)), subscriber);
    }

    /**
     * 当前登录用户的观影记录, func 在回调前处理返回数据
     */
    public void getRecordList(FSFunc1 func, FSSubscriber<RecordList> subscriber) {
        // Unlike the other calls, the credentials are read from FSPreference at call time, so the
        // list belongs to whichever user is stored when this runs.
        Map<String, String> params = userParams(FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_ID),
                FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_TOKEN));
        // When func is null, a new FSFunc1 stands in, so the map step is always present before the
        // subscriber sees the list.
        subscribe(mService.getRecordList(params, FSNetConfig.buildCache(false))
                .map(func == null ? new FSFunc1<RecordList>() : func), subscriber);
    }

    /**
     * Both keys are always put, even when a value is null. The map is then passed through
     * FSNetConfig.buildParams, and its return value is what gets sent.
     */
    private Map<String, String> userParams(String userId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", token);
        return FSNetConfig.buildParams(params);
    }

    /**
     * Threading rule shared by every call in this class: the request subscribes on
     * Schedulers.io(), and results and errors reach the subscriber on the Android main thread.
     */
    private <T> void subscribe(Observable<T> observable, rx.Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
