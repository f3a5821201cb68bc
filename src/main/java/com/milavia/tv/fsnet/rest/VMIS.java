/*
 * A singleton client for the VMIS video backend, built on Retrofit with an RxJava 1 call adapter
 * over an OkHttp client that has a disk cache. Nearly every public method builds a map of query
 * values and passes it through FSNetConfig.buildVMISParams and FSNetConfig.buildCache. It then
 * calls the matching VMISService method, runs the request on the io scheduler and passes the
 * Retrofit Response through the shared parseFun check. That check marks whether the body came from
 * cache and turns a bad body into an error. The result is cast to the concrete entity type and
 * delivered to the caller's subscriber on the Android main thread. Only getCommon and userCancel
 * return a bare Observable, and reportLiked/reportDelLike subscribe internally and keep no handle.
 */
package com.milavia.tv.fsnet.rest;

import android.text.TextUtils;
import android.util.Log;

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.FSUserBaseEntity;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.NewTopic;
import com.milavia.tv.fsnet.entity.VMIS.BaseSubscribeResult;
import com.milavia.tv.fsnet.entity.VMIS.FSABTestEntity;
import com.milavia.tv.fsnet.entity.VMIS.FollowCategoryListEntity;
import com.milavia.tv.fsnet.entity.VMIS.InterestEntity;
import com.milavia.tv.fsnet.entity.VMIS.MyTopicEntityList;
import com.milavia.tv.fsnet.entity.VMIS.SubscribeResult;
import com.milavia.tv.fsnet.entity.VMIS.SubscribeVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentResponseEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotPlayListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotwordListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateColumnListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateVideoListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISSearchNoResultVideoList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VideoInfoEntity;
import com.milavia.tv.fsnet.entity.VMISV2.CommentEntityBase;
import com.milavia.tv.fsnet.entity.VMISV2.FollowPgcResult;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.entity.VMISV2.VMISRelateDataEntityV2;
import com.milavia.tv.fsnet.entity.VMISV2.VMISVideoDetailEntityV2;
import com.milavia.tv.fsnet.entity.bean.FocusOnBean;
import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;
import com.milavia.tv.fsnet.entity.bean.VMISThemeListEntity;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.VMISService;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Entry point for VMIS requests; obtain it through instance(), because the constructor is private
 * and builds the whole HTTP stack, so callers share one client, one cache and one generated
 * service.
 */
public class VMIS {
    private static final String TAG = "VMIS";
    /**
     * Retrofit resolves every relative path declared in VMISService against this URL, and Retrofit
     * rejects a base URL that does not end in a slash, so keep the trailing slash if this value is
     * changed.
     */
    private static final String BASE_URL = "http://api-vmis.example/";
    /**
     * Generated once in the constructor and never reassigned, so every request method uses the
     * same Retrofit proxy and through it the same OkHttp client and cache.
     */
    private VMISService mService;
    /**
     * volatile is what makes the double-checked locking in instance() correct: without it another
     * thread could see a non-null reference before the constructor's writes to mService are
     * visible.
     */
    private static volatile VMIS _instance;

    /**
     * Lazily creates the singleton on first use and returns the same object on every later call
     * from any thread.
     */
    public static VMIS instance() {
        // Fast path: once the instance exists, callers return without taking the class lock.
        if (_instance == null) {
            synchronized (VMIS.class) {
                // Checked again inside the lock because two threads can both pass the outer check;
                // only the first to enter creates the instance, so the OkHttp cache directory is
                // never opened by two clients.
                if (_instance == null) {
                    _instance = new VMIS();
                }
            }
        }
        return _instance;
    }

    /**
     * Builds the OkHttp client, wraps it in Retrofit and creates the service proxy; this runs
     * once, from instance(), so any change here affects every request in the class.
     */
    private VMIS() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read each time out after 15000 ms (15 s); a timeout surfaces as an error in
        // the subscriber through the Rx chain.
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);

        // The cache lives in the directory path returned by FSNetConfig; this directory should not
        // be shared with another Cache instance.
        File httpCacheDirectory = new File(FSNetConfig.getV2Cache());
        // 10 * 1024 * 1024 = 10485760 bytes, so OkHttp evicts older entries once the cached
        // responses reach 10 MiB.
        Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
        builder.cache(cache);

        // Application interceptors run in the order added, so FSNetCacheInterceptor sees the
        // request first and the logging interceptor below logs the request as that interceptor
        // left it.
        builder.addInterceptor(new FSNetCacheInterceptor());

        // Added last, so it is the innermost application interceptor and logs each request just
        // before it goes to the network or cache layer.
        builder.addInterceptor(LogInterceptor());

        // Gson turns JSON bodies into the entity classes declared by VMISService, and the RxJava
        // adapter makes each service method return an rx.Observable that the methods below chain
        // on.
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        mService = retrofit.create(VMISService.class);
    }

    // log信息拦截器
    public static HttpLoggingInterceptor LogInterceptor() {
        // Each log line that OkHttp produces is forwarded to FSLogcat at warning level under the
        // tag "data".
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                FSLogcat.w("data", message);
            }
        });
        // BODY level logs request and response lines, headers and full bodies, so every payload of
        // this client, including token and user_id query values, ends up in the log output.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * Fetches one page of the video list for a theme. useCache is handed to FSNetConfig.buildCache
     * to choose the cache behaviour, and func is an optional extra transform applied before
     * delivery.
     */
    public Subscription getVideoList(String pg, String theme, String lt, boolean useCache, FSFunc1 func,
                                     FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("theme", theme);
        map.put("lt", lt);

        // The same chain is used by most methods in this class: subscribeOn(io) moves the HTTP
        // call off the caller's thread, parseFun validates the Response, the anonymous Func1 casts
        // the EntityBase to the declared type, and func (or a new FSFunc1 when null) runs before
        // observeOn hands the result to the main thread. An exception in any map stage, including
        // a ClassCastException from the cast, reaches subscriber.onError instead of being thrown
        // to the caller.
        return mService.getVideoList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        // The cast only holds if the VMISService method for this endpoint is
                        // declared to return a VMISVideoDataList body; changing that declaration
                        // requires changing this type too.
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISVideoDataList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Newer list endpoint keyed by navigation id; it also sends the current user's id and token,
     * read from FSPreference at call time, so a call made before login or after logout sends
     * whatever those preferences hold then.
     */
    public Subscription getVideoList_new(String pg, String navId, String extra, boolean useCache, FSFunc1 func,
                                         FSSubscriber<NewVMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        // The page size is always 20 here; callers control only the page number.
        map.put("ps", "20");
        map.put("nav_id", navId);
        // Read synchronously on the calling thread when the map is built, not when the request
        // runs on the io thread.
        map.put("user_id", FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_ID));
        map.put("token", FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_TOKEN));
        return mService.getVideoList_new(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, NewVMISVideoDataList>() {
                    @Override
                    public NewVMISVideoDataList call(EntityBase entityBase) {
                        return (NewVMISVideoDataList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<NewVMISVideoDataList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike the Subscription methods, this returns the service Observable untouched: no
     * scheduler, no parseFun check, no cast. The caller must subscribe, choose threads and check
     * the body itself; caching is always requested as false.
     */
    public Observable<FSUserInfoEntity>  getCommon(Map<String,String> map){
        return mService.getCommon(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false));
    }
    /**
     * Same bare pattern as getCommon: the caller supplies every parameter in map and gets the raw
     * Observable with no thread switching or body validation.
     */
    public Observable<FSUserBaseEntity>  userCancel(Map<String,String> map){
        return mService.userCancel(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false));
    }
    /**
     * Loads videos related to a single video; the cache flag is fixed to false, so callers cannot
     * opt into cached results.
     */
    public Subscription getRelateSingleVideo(String videoId, FSFunc1 func, FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        // theme is always sent as "1" for this request.
        map.put("theme", "1");
        map.put("video_id", videoId);
        return mService.getRelateSingleVideo(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISVideoDataList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Searches related videos for query q and one page; results arrive as
     * VMISRelateVideoListEntity through the standard chain.
     */
    public Subscription getRelateVideoList(String pg, String q, boolean useCache, FSFunc1 func,
                                           FSSubscriber<VMISRelateVideoListEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("q", q);
        return mService.getRelateVideoList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISRelateVideoListEntity>() {
                    @Override
                    public VMISRelateVideoListEntity call(EntityBase entityBase) {
                        return (VMISRelateVideoListEntity) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISRelateVideoListEntity>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Variant of getRelateVideoList that calls a different service method and adds a fixed page
     * size of 10 plus fixed cp and cl values.
     */
    public Subscription getNewRelateVideoList(String pg, String q, boolean useCache, FSFunc1 func,
                                           FSSubscriber<VMISRelateVideoListEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("q", q);
        // sz is the page size sent to the server; it is not configurable by callers.
        map.put("sz","10");
        map.put("cp","frvsu85");
        map.put("cl","aphone_xiankan");
        return mService.getNewRelateVideoList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISRelateVideoListEntity>() {
                    @Override
                    public VMISRelateVideoListEntity call(EntityBase entityBase) {
                        return (VMISRelateVideoListEntity) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISRelateVideoListEntity>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Searches related columns for query q and one page, delivered as VMISRelateColumnListEntity.
     */
    public Subscription getRelateColumnList(String pg, String q, boolean useCache, FSFunc1 func,
                                            FSSubscriber<VMISRelateColumnListEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("q", q);
        return mService.getRelateColumnList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISRelateColumnListEntity>() {
                    @Override
                    public VMISRelateColumnListEntity call(EntityBase entityBase) {
                        return (VMISRelateColumnListEntity) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISRelateColumnListEntity>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Sends the same two parameters to the same service method as getRelateColumnList, so both
     * methods currently produce identical requests.
     */
    public Subscription getNewRelateColumnList(String pg, String q, boolean useCache, FSFunc1 func,
                                            FSSubscriber<VMISRelateColumnListEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("q", q);
        return mService.getRelateColumnList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISRelateColumnListEntity>() {
                    @Override
                    public VMISRelateColumnListEntity call(EntityBase entityBase) {
                        return (VMISRelateColumnListEntity) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISRelateColumnListEntity>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Fetches the fallback video list used with the search-no-result entity type, with the same
     * pg/theme/lt parameters as getVideoList.
     */
    public Subscription getSearchNoResultVideoList(String pg, String theme, String lt, boolean useCache, FSFunc1 func,
                                                   FSSubscriber<VMISSearchNoResultVideoList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("theme", theme);
        map.put("lt", lt);

        return mService.getSearchNoResultVideoList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISSearchNoResultVideoList>() {
                    @Override
                    public VMISSearchNoResultVideoList call(EntityBase entityBase) {
                        return (VMISSearchNoResultVideoList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISSearchNoResultVideoList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Fetches the newer no-result list typed as NewVMISVideoDataList; cp and cl are sent with the
     * same fixed values used by the other new-style endpoints.
     */
    public Subscription getNewSearchNoResultVideoList(String pg, String user_id, String nav_id, boolean useCache, FSFunc1 func,
                                                   FSSubscriber<NewVMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("user_id", user_id);
        map.put("nav_id", "121");
        map.put("cp", "frvsu85");
        map.put("cl", "aphone_xiankan");
        return mService.getNewSearchNoResultVideoList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, NewVMISVideoDataList>() {
                    @Override
                    public NewVMISVideoDataList call(EntityBase entityBase) {
                        return (NewVMISVideoDataList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<NewVMISVideoDataList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Fetches recommendations; every string argument is sent as given except uid, and caching
     * follows useCache.
     */
    public Subscription getRecommendList(String uid, String pg, String theme, String lt, String load, String like,
                                         String news, boolean useCache, FSFunc1 func,
                                         FSSubscriber<VMISRecommendEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("theme", theme);
        map.put("lt", lt);
        // TextUtils.isEmpty treats both null and "" as empty, so an absent user id is always sent
        // as an empty string rather than a null map value.
        map.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        map.put("load", load);
        map.put("like", like);
        map.put("news", news);

        return mService.getRecommendList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISRecommendEntity>() {
                    @Override
                    public VMISRecommendEntity call(EntityBase entityBase) {
                        return (VMISRecommendEntity) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISRecommendEntity>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads one page of a topic's videos; the cache flag is fixed to true here, unlike the false
     * used by most other lists.
     */
    public Subscription getTopicList(String topicId, String pg, String type, FSFunc1 func,
                                     FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("topic_id", topicId);
        map.put("pg", pg);
        map.put("type", type);
        // buildCache(true) is used for all topic requests in this class, so a cached response can
        // be returned, and parseEntity will then mark the body as cached.
        return mService.getTopicList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(true))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISVideoDataList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * New-style topic list keyed by cp_id rather than topic_id, with a fixed page size of 40 and
     * the fixed cp/cl pair.
     */
    public Subscription getNewTopicList(String id, String pg, String type, FSFunc1 func,
                                     FSSubscriber<NewVMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("cp_id", id);
        map.put("pg", pg);
        map.put("type", type);
        // 40 items per page, twice the 20 used by getVideoList_new.
        map.put("sz", "40");
        map.put("cp", "frvsu85");
        map.put("cl", "aphone_xiankan");
        return mService.getNewTopicList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(true))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, NewVMISVideoDataList>() {
                    @Override
                    public NewVMISVideoDataList call(EntityBase entityBase) {
                        return (NewVMISVideoDataList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<NewVMISVideoDataList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Same parameters and cache setting as getTopicList but a different service method; results
     * are also VMISVideoDataList.
     */
    public Subscription getTopicNewsList(String topicId, String pg, String type, FSFunc1 func,
                                         FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("topic_id", topicId);
        map.put("pg", pg);
        map.put("type", type);
        return mService.getTopicNewsList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(true))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .map(func == null ? new FSFunc1<VMISVideoDataList>() : func)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads a topic's details; there is no func stage, so the subscriber gets the parsed Topic
     * directly.
     */
    public Subscription getTopicInfo(String topicId, String uid, FSSubscriber<Topic> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("topic_id", topicId);
        // Empty or null uid becomes "", so the request always carries a uid key.
        map.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        return mService.getTopicInfo(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(true))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, Topic>() {
                    @Override
                    public Topic call(EntityBase entityBase) {
                        return (Topic) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Loads details for the topics in ids, passing user_id and token; null or empty values for
     * either are sent as "".
     */
    public Subscription getNewTopicInfo(String ids, String user_id,String token, FSSubscriber<NewTopic> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("cp_ids", ids);
        map.put("user_id", TextUtils.isEmpty(user_id) ? "" : user_id);
        map.put("token", TextUtils.isEmpty(token) ? "" : token);
        map.put("cp","frvsu85");
        map.put("cl","aphone_xiankan");
        return mService.getNewTopicInfo(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(true))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, NewTopic>() {
                    @Override
                    public NewTopic call(EntityBase entityBase) {
                        return (NewTopic) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests num videos for automatic download, always bypassing the cache choice by passing
     * false.
     */
    public Subscription getAutoDownloadVideoList(int num, FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        // The int is turned into its decimal string, for example 5 becomes "5"; a negative number
        // is sent as is, with its minus sign.
        map.put("rn", num + "");

        return mService.getAutoDownloadVideoList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取热词
     */
    public Subscription getHotwordList(String uid, FSSubscriber<VMISHotwordListEntity> subscriber) {
        // Only "rn" is sent; uid does not go into the request map.
        Map<String, String> map = new HashMap<>();
        // rn is fixed at "10" for the hot-word request.
        map.put("rn", "10");

        return mService.getHotwordList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISHotwordListEntity>() {
                    @Override
                    public VMISHotwordListEntity call(EntityBase entityBase) {
                        return (VMISHotwordListEntity) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * New hot-word endpoint; sends only the fixed cp and cl values plus whatever buildVMISParams
     * adds.
     */
    public Subscription getNewHotwordList( FSSubscriber<VMISHotwordListEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("cp", "frvsu85");
        map.put("cl", "aphone_xiankan");
        return mService.getNewHotwordList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISHotwordListEntity>() {
                    @Override
                    public VMISHotwordListEntity call(EntityBase entityBase) {
                        return (VMISHotwordListEntity) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Fetches the theme list typed as VMISThemeListEntity, without a func stage.
     */
    public Subscription getThemesList(String uid, FSSubscriber<VMISThemeListEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        // The uid argument is sent under the key "rn".
        map.put("rn", uid);

        return mService.getThemesList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISThemeListEntity>() {
                    @Override
                    public VMISThemeListEntity call(EntityBase entityBase) {
                        return (VMISThemeListEntity) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fire-and-forget like-report: no Subscription is returned, so the request cannot be
     * cancelled, and the outcome is only logged.
     */
    public void reportLiked(String topicId, String serverId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", topicId);
        map.put("type", serverId);

        // parseFun is not applied here, so the body is never checked with isOK; success is judged
        // only by the HTTP status.
        mService.reportLiked(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {

                    // Nothing to do on completion; the result was already logged in onNext.
                    @Override
                    public void onCompleted() {
                    }

                    // Network or conversion failures end up here and are only logged; nothing is
                    // retried or reported to a caller.
                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportLiked onError");
                        e.printStackTrace();
                    }

                    // Called on the main thread because of the observeOn above.
                    @Override
                    public void onNext(Response response) {
                        // isSuccess() is true for HTTP 2xx; any other status is logged with its
                        // numeric code.
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportLiked success");
                        } else {
                            FSLogcat.e(TAG, "reportLiked getError" + response.code());
                        }
                    }
                });
    }

    /**
     * Fire-and-forget removal of a like, mirroring reportLiked with the same id/type keys; no
     * handle is returned and results are only logged.
     */
    public void reportDelLike(String topicId, String serverId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", topicId);
        map.put("type", serverId);

        // Same chain as reportLiked: io for the call, main thread for logging, no body validation.
        mService.reportDelLike(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {

                    // Completion needs no action since success or failure is logged in onNext.
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are only logged and printed, never passed on.
                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportDelLike onError");
                        e.printStackTrace();
                    }

                    // Runs on the main thread and logs the HTTP status outcome.
                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportDelLik success");
                        } else {
                            FSLogcat.e(TAG, "reportDelLik getError" + response.code());
                        }
                    }
                });
    }

    /**
     * The shared validation step inserted into every Subscription-returning chain; it is an
     * instance field, but it holds no state, so all concurrent requests can use it.
     */
    private Func1<Response<? extends EntityBase>, EntityBase> parseFun = new Func1<Response<? extends EntityBase>, EntityBase>() {
        @Override
        public EntityBase call(Response<? extends EntityBase> response) {
            // parseEntity declares a checked Throwable, which a Func1 cannot throw directly.
            try {
                return parseEntity(response);
            } catch (Throwable e) {
                // Exceptions.propagate wraps checked throwables in a RuntimeException (and
                // rethrows unchecked ones as they are), so RxJava routes the failure to the
                // subscriber's onError instead of the map stage failing to compile.
                throw Exceptions.propagate(e);
            }
        }
    };

    /**
     * Turns a Retrofit Response into a usable entity or throws. It rejects an error body, marks
     * whether the data came from cache, then accepts only bodies whose isOK() is true. For
     * example, a cached 200 response whose body reports success comes back with isCache true.
     */
    private EntityBase parseEntity(Response<? extends EntityBase> response) throws Throwable {
        // Logs which thread parsing runs on; in most chains this is an io thread, but in
        // subOrUnSub it is the main thread.
        Log.i(TAG, "Thread:" + Thread.currentThread().getName());

        // A non-2xx reply typically has no converted body but has an errorBody; the HTTP status
        // message becomes the error text.
        if ((response.body() == null) && (response.errorBody() != null)) {
            throw new Throwable(response.message());
        }

        // OkHttp sets networkResponse only when the network was contacted, so a null value means
        // the reply was served entirely from the disk cache; a conditional request revalidated
        // with the server still counts as network.
        if (response.raw().networkResponse() != null) {
            response.body().setIsCache(false);
        } else {
            response.body().setIsCache(true);
        }

        // isOK() is the body's own success flag, checked separately from the HTTP status; a 200
        // reply can still fail here.
        if (response.body().isOK()) {
            return response.body();
        } else {
            // The message carries the server's own code from getNetCode(), for example "return
            // body is error[...]", so logs can tell server-side failures apart from HTTP errors.
            throw new Throwable("return body is error[" + response.body().getNetCode() + "]");
        }
    }

    /**
     * 获取详情页 - 剧集信息
     */
    public Subscription getVideoDetail(String videoId, FSSubscriber<VMISVideoDetailEntityV2> subscriber) {
        // Only the id is sent; the cache is not requested, and the subscriber gets the V2 detail
        // entity on the main thread.
        Map<String, String> map = new HashMap<>();
        map.put("id", videoId);

        return mService.getVideoDetail(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, VMISVideoDetailEntityV2>() {
                @Override
                public VMISVideoDetailEntityV2 call(EntityBase entityBase) {
                    return (VMISVideoDetailEntityV2) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 获取详情页 - 推荐列表
     */
    public Subscription getRelateData(String uid, String vid, String channelId, FSSubscriber<VMISRelateDataEntityV2> subscriber) {
        // uid, vid and channel_id are sent as given, including null values; there is no
        // empty-string substitution here.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("vid", vid);
        map.put("channel_id", channelId);

        return mService.getRelateData(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, VMISRelateDataEntityV2>() {
                @Override
                public VMISRelateDataEntityV2 call(EntityBase entityBase) {
                    return (VMISRelateDataEntityV2) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 订阅或者退订
     *
     * @param mtype      type
     * @param mid        id
     * @param isLike     0 - 退订 ,1 - 订阅
     */
    public Subscription subOrUnSub(String mtype, String mid, String isLike, FSSubscriber<BaseSubscribeResult> subscriber) {
        // Sends the subscribe/unsubscribe request; fudid is read from FSApp at call time and
        // islike is passed through as given.
        Map<String, String> map = new HashMap<>();
        map.put("mtype", mtype);
        map.put("mid", mid);
        // The device identifier is fetched when the map is built, on the calling thread.
        map.put("fudid", FSApp.getInstance().getFudid());
        map.put("islike", isLike);

        // observeOn comes before map(parseFun) here, so parsing, the cast and the isOK check run
        // on the main thread rather than on io as in the other methods.
        return mService.subOrUnSub(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(parseFun)
            .map(new Func1<EntityBase, BaseSubscribeResult>() {
                @Override
                public BaseSubscribeResult call(EntityBase entityBase) {
                    return (BaseSubscribeResult) entityBase;
                }
            })
            .subscribe(subscriber);
    }

    /**
     * 获取评论数据
     */
    public Subscription getCommentData(String mType, String mId, String pageNo, String pageSize, Subscriber<VMISCommentEntityV2> subscriber) {
        // Fetches one page of comments; this method accepts any rx Subscriber rather than
        // FSSubscriber, so callers can pass a plain subscriber.
        Map<String, String> map = new HashMap<>();
        map.put("mtype", mType);
        map.put("mid", mId);
        map.put("page_no", pageNo);
        map.put("page_size", pageSize);

        // The page number and size strings are forwarded as given; the cache is not requested.
        return mService.getCommentData(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, VMISCommentEntityV2>() {
                @Override
                public VMISCommentEntityV2 call(EntityBase entityBase) {
                    return (VMISCommentEntityV2) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 获取订阅的pgc 的接口
     */
    public Subscription getSubscribePgcs(String userId, String token, String page, String pageSize, Subscriber<FollowPgcResult> subscriber) {
        // Fetches the user's followed pgc list page by page, authenticated with user_id and token;
        // also takes a plain rx Subscriber.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("token", token);
        map.put("pg", page);
        map.put("sz", pageSize);
        // The service method is getSubScribedPgc; parsed bodies are cast to FollowPgcResult.
        return mService.getSubScribedPgc(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, FollowPgcResult>() {
                @Override
                public FollowPgcResult call(EntityBase entityBase) {
                    return (FollowPgcResult) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 首页订阅接口
     */

    public Subscription getSubscribeVideo(String page, String userId, String token, FSSubscriber<SubscribeVideoEntity> subscriber) {
        // Home-page feed of subscribed content, for the given user and page.
        Map<String, String> map = new HashMap<>();
        map.put("pg", page);
        map.put("user_id", userId);
        map.put("token", token);
        // is_subscribe "1" selects the subscribed feed; getHotPgcList calls the same service
        // method with "0".
        map.put("is_subscribe", "1");

        return mService.getSubscribeVideo(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, SubscribeVideoEntity>() {
                @Override
                public SubscribeVideoEntity call(EntityBase entityBase) {
                    return (SubscribeVideoEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 获取订阅pgc列表
     */
    public Subscription getPgcList(String uid, FSSubscriber<FollowCategoryListEntity> subscriber) {
        // Both this method and getNosubCategory send the same map to the same service method and
        // return the same entity type.
        Map<String, String> map = new HashMap<>();
        // The uid key is left out entirely when uid is null or empty, rather than sent as "".
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
        return mService.getNosubCategory(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, FollowCategoryListEntity>() {
                @Override
                public FollowCategoryListEntity call(EntityBase entityBase) {
                    return (FollowCategoryListEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 获取未订阅分类的分类列表
     */
    public Subscription getNosubCategory(String uid, FSSubscriber<FollowCategoryListEntity> subscriber) {
        // Fetches categories the user has not subscribed to; anonymous requests simply omit uid.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
        return mService.getNosubCategory(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, FollowCategoryListEntity>() {
                @Override
                public FollowCategoryListEntity call(EntityBase entityBase) {
                    return (FollowCategoryListEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 获取订阅分类下的pgc列表
     */
    public Subscription getHotPgcList(String channelId, String page, String uid, FSSubscriber<SubscribeVideoEntity> subscriber) {
        // Reuses the getSubscribeVideo service method with is_subscribe set to "0" and a channel
        // id, so it returns the same SubscribeVideoEntity type as the home feed.
        Map<String, String> map = new HashMap<>();
        map.put("channel_id", channelId);
        map.put("pg", page);
        // "0" here versus "1" in getSubscribeVideo is the only flag that tells the two requests
        // apart.
        map.put("is_subscribe", "0");
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
        return mService.getSubscribeVideo(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, SubscribeVideoEntity>() {
                @Override
                public SubscribeVideoEntity call(EntityBase entityBase) {
                    return (SubscribeVideoEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 获取热度较高的pgc
     */
    public Subscription getRecommendPgcs(String uid, String token, String pg, FSSubscriber<SubscribeVideoEntity> subscriber) {
        // The uid argument is sent under "user_id" together with the token and page, to the
        // hot-subscribe service method.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", uid);
        map.put("token", token);
        map.put("pg", pg);
        // Parsed bodies are cast to SubscribeVideoEntity, the same type getSubscribeVideo
        // delivers.
        return mService.getHotSubscribe(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, SubscribeVideoEntity>() {
                @Override
                public SubscribeVideoEntity call(EntityBase entityBase) {
                    return (SubscribeVideoEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * Fetches the user's subscribed topics; the page is sent as page_no, not pg as in most other
     * methods.
     */
    public Subscription getSubscribeTopic(String pg, String user_id, String token, FSSubscriber<MyTopicEntityList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("page_no", pg);
        map.put("user_id", user_id);
        map.put("token", token);
        return mService.getSubscribeTopic(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, MyTopicEntityList>() {
                @Override
                public MyTopicEntityList call(EntityBase entityBase) {
                    return (MyTopicEntityList) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }


    /**
     * Follows or unfollows a pgc according to status; topic_id is sent under the key pgc_id.
     */
    public Subscription subscribe(String topic_id, String token, String user_id, String status, FSSubscriber<SubscribeResult> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pgc_id", topic_id);
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("status", status);
        return mService.subscribe(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, SubscribeResult>() {
                @Override
                public SubscribeResult call(EntityBase entityBase) {
                    return (SubscribeResult) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * Deletes a subscription using topic_id and uid keys, unlike subscribe, which uses pgc_id,
     * user_id and a token.
     */
    public Subscription delSubscribe(String topic_id, String user_id, FSSubscriber<SubscribeResult> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("topic_id", topic_id);
        map.put("uid", user_id);
        return mService.delSubscribe(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, SubscribeResult>() {
                @Override
                public SubscribeResult call(EntityBase entityBase) {
                    return (SubscribeResult) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * Posts a comment on the item identified by mtype/mid with the user's id and token; the server
     * reply is delivered as CommentEntityBase.
     */
    public Subscription reportComment(String mType, String mId, String content, String user_id, String token, FSSubscriber<CommentEntityBase> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", mType);
        map.put("mid", mId);
        map.put("content", content);
        map.put("user_id", user_id);
        map.put("token", token);
        return mService.reportComment(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, CommentEntityBase>() {
                @Override
                public CommentEntityBase call(EntityBase entityBase) {
                    return (CommentEntityBase) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * Fetches one page of replies for comment id, delivered as VMISCommentResponseEntity.
     */
    public Subscription getCommentResponse(String id, String pg, FSSubscriber<VMISCommentResponseEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("id", id);
        return mService.getCommentResponse(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, VMISCommentResponseEntity>() {
                @Override
                public VMISCommentResponseEntity call(EntityBase entityBase) {
                    return (VMISCommentResponseEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * Fetches the hot play list with caller-chosen page, theme, lt and page size; there is no
     * cache option.
     */
    public Subscription getHotPlayList(String pg, String theme, String lt, String sz, FSSubscriber<VMISHotPlayListEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pg", pg);
        map.put("theme", theme);
        map.put("lt", lt);
        map.put("sz", sz);
        return mService.getHotPlayList(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, VMISHotPlayListEntity>() {
                @Override
                public VMISHotPlayListEntity call(EntityBase entityBase) {
                    return (VMISHotPlayListEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }
    /**
     * Fetches info for one video; rf is always sent as "1".
     */
    public Subscription getVideoInfo(String videoId, FSSubscriber<VideoInfoEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("video_id", videoId);
        map.put("rf", "1");

        return mService.getVideoInfo(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, VideoInfoEntity>() {
                @Override
                public VideoInfoEntity call(EntityBase entityBase) {
                    return (VideoInfoEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }
    /**
     * Fetches A/B test settings for the given code, delivered as FSABTestEntity.
     */
    public Subscription getABTestInfo(String code, FSSubscriber<FSABTestEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        return mService.getABTestInfo(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, FSABTestEntity>() {
                @Override
                public FSABTestEntity call(EntityBase entityBase) {
                    return (FSABTestEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }
    /**
     * Fetches the videos of block bid, delivered as VMISVideoDataList without a func stage.
     */
    public Subscription getBlockVideos(String bid, FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bid);
        return mService.getBlockVideos(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, VMISVideoDataList>() {
                @Override
                public VMISVideoDataList call(EntityBase entityBase) {
                    return (VMISVideoDataList) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }
    /**
     * Sends no request-specific values; null is passed to buildVMISParams instead of a map, so any
     * shared parameters come only from that method.
     */
    public Subscription getInterestData( FSSubscriber<InterestEntity> subscriber) {
        return mService.getInterestData(FSNetConfig.buildVMISParams(null), FSNetConfig.buildCache(false))
            .subscribeOn(Schedulers.io())
            .map(parseFun)
            .map(new Func1<EntityBase, InterestEntity>() {
                @Override
                public InterestEntity call(EntityBase entityBase) {
                    return (InterestEntity) entityBase;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }
    /**
     * Follows or unfollows a pgc; it sends the same keys as subscribe but calls a different
     * service method, and delivers a FocusOnBean.
     */
    public Subscription fousOn(String pgc_id,String status, String user_id, String token, FSSubscriber<FocusOnBean> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("pgc_id", pgc_id);
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("status", status);
        return mService.fousOn(FSNetConfig.buildVMISParams(map), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, FocusOnBean>() {
                    @Override
                    public FocusOnBean call(EntityBase entityBase) {
                        return (FocusOnBean) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


}
