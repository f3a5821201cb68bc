/*
 * Fetches playback and download entities by id from the service at BASE_URL. The client has the
 * same settings and cache directory as PUSER's. Each method runs its request on the io scheduler
 * and passes the Retrofit Response through parseFun. parseFun unwraps the body and marks whether
 * it came from the cache. The body is then cast to the entity type the subscriber expects and
 * delivered on the main thread.
 */
package com.milavia.tv.fsnet.rest;

import android.util.Log;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.PV.PVMediaEntityV5;
import com.milavia.tv.fsnet.entity.VMISV2.PVVideoEntityV6;
import com.milavia.tv.fsnet.entity.bean.NewPVVideoEntityV5;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.PVService;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PV {

    private static final String TAG = "PV";
    /**
     * Marked volatile so the unlocked null check in instance() sees a fully built object.
     */
    private static volatile PV _instance;
    private PVService mService;
    private final static String BASE_URL = "http://pv.example/";

    /**
     * Creates the instance lazily with a double check; the lock is taken only during first
     * creation.
     */
    public static PV instance() {
        if (_instance == null) {
            synchronized (PV.class) {
                if (_instance == null) {
                    _instance = new PV();
                }
            }
        }
        return _instance;
    }

    /**
     * Uses a 15 s connect timeout, a 10 MB cache under FSNetConfig.getV2Cache, and the cache
     * interceptor, like PUSER.
     */
    private PV() {
        // cache
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10 * 1024 * 1024));
        builder.addInterceptor(new FSNetCacheInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        mService = retrofit.create(PVService.class);
    }

    /**
     * Sends the id with rf=1. The service returns a Response rather than a bare body, so
     * parseEntity can inspect how it was served.
     */
    public void getDownloadVideo(String vid, FSSubscriber<PVVideoEntityV6> subscriber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", vid);
        params.put("rf", "1");
        mService.getDownloadVideo(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, PVVideoEntityV6>() {
                    @Override
                    public PVVideoEntityV6 call(EntityBase entityBase) {
                        // If the body is not a PVVideoEntityV6, the cast throws
                        // ClassCastException, which map turns into onError on the subscriber.
                        return (PVVideoEntityV6) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike the other three calls, this one sends only the id, with no rf.
     */
    public void getDownloadMedia(String did, FSSubscriber<PVVideoEntityV6> subscriber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", did);
        mService.getDownloadMedia(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, PVVideoEntityV6>() {
                    @Override
                    public PVVideoEntityV6 call(EntityBase entityBase) {
                        return (PVVideoEntityV6) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the same fields as getDownloadVideo but calls the play endpoint and casts to
     * NewPVVideoEntityV5.
     */
    public void getPlayVideo(String vid, FSSubscriber<NewPVVideoEntityV5> subscriber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", vid);
        params.put("rf", "1");
        mService.getPlayVideo(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, NewPVVideoEntityV5>() {
                    @Override
                    public NewPVVideoEntityV5 call(EntityBase entityBase) {
                        return (NewPVVideoEntityV5) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the id with rf=1 and casts the body to PVMediaEntityV5.
     */
    public void getPlayMedia(String did, FSSubscriber<PVMediaEntityV5> subscriber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", did);
        params.put("rf", "1");
        mService.getPlayMedia(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, PVMediaEntityV5>() {
                    @Override
                    public PVMediaEntityV5 call(EntityBase entityBase) {
                        return (PVMediaEntityV5) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Func1.call cannot throw a checked Throwable. Exceptions.propagate rethrows runtime
     * exceptions and errors as they are and wraps anything else, so map sends it to onError.
     */
    private Func1<Response<? extends EntityBase>, EntityBase> parseFun = new Func1<Response<? extends EntityBase>, EntityBase>() {
        @Override
        public EntityBase call(Response<? extends EntityBase> response) {
            try {
                return parseEntity(response);
            } catch (Throwable throwable) {
                throw Exceptions.propagate(throwable);
            }
        }
    };

    private EntityBase parseEntity(Response<? extends EntityBase> response) throws Throwable {
        // Logs the thread name; under these chains that is an io scheduler thread.
        Log.i(TAG, "Thread:" + Thread.currentThread().getName());
        // A non-2xx reply has a null body and an error body. It becomes a Throwable carrying the
        // HTTP status message, for example "Not Found".
        if (response.body() == null && null != response.errorBody()) {
            throw new Throwable(response.message());
        }

        // OkHttp sets networkResponse only when the network was used, including a conditional
        // request answered with 304. A null value means the reply came entirely from the local
        // cache, so only that case is marked as cached.
        if (response.raw().networkResponse() != null) {
            response.body().setIsCache(false);
        } else {
            response.body().setIsCache(true);
        }
        return response.body();
    }

}
