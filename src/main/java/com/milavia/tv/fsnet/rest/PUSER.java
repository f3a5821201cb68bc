/*
 * Wraps the user service at BASE_URL. Most calls put their fields into a map, pass it through
 * FSNetConfig.buildParams, and hand it to PUserService together with buildCache(false); the two
 * phone-code calls use buildVMISParams instead. The three third-party auth methods subscribe
 * themselves: the request runs on the io scheduler, and a good result stores its token in the
 * static field and chains into getUserInfo. The result is then delivered on the main thread. The
 * other methods return Observables, and the caller picks the threads and subscribes.
 */
package com.milavia.tv.fsnet.rest;

import android.util.Base64;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;
import com.milavia.tv.fsnet.service.PUserService;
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
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PUSER {

    private static final String TAG = "PUSER";
    /**
     * Relative paths in PUserService resolve against this URL, and Retrofit only accepts a base
     * URL that ends in a slash.
     */
    private static final String BASE_URL = "http://puser.example/";

    /**
     * These are the wire names of the request fields; the constant names, not the short values,
     * tell which field each one carries.
     */
    public static final String PARAMS_KEY_USERID = "user_id";
    public static final String PARAMS_KEY_TOKEN = "token"; //  fun token
    public static final String PARAMS_KEY_FUID = "un";
    public static final String PARAMS_KEY_PASS = "pd";
    public static final String PARAMS_KEY_AUTH_CODE = "code"; // fun weixin auth code
    public static final String PARAMS_KEY_OPEN_ID = "oi";
    public static final String PARAMS_KEY_ACCESS_TOKEN = "tn";
    public static final String PARAMS_KEY_TIMESTAMP = "timestamp";

    public static final String PARAMS_APP_CODE = "app_code";

    /**
     * Holds the token from the latest successful third-party auth; it is written from the io
     * thread inside the flatMap.
     */
    public static String token;

    /**
     * Marked volatile so the unlocked first check in instance() sees a fully built object.
     */
    private static volatile PUSER _instance;
    private PUserService mService;

    /**
     * Creates the instance lazily with a double check, so the lock is taken only while it is still
     * null. The lock is PV.class, so first creation here and in PV block each other.
     */
    public static PUSER instance() {
        if (_instance == null) {
            synchronized (PV.class) {
                if (_instance == null) {
                    _instance = new PUSER();
                }
            }
        }
        return _instance;
    }

    /**
     * Every request from this instance shares the client built here, including its disk cache and
     * interceptor.
     */
    private PUSER() {

        // retrofit
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 15 * 1000 ms gives a 15 s connect timeout; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);

        // cache
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10 * 1024 * 1024));
        // The cache above holds up to 10 * 1024 * 1024 = 10,485,760 bytes in the
        // FSNetConfig.getV2Cache directory. The interceptor is added as an application
        // interceptor, so it sees every call before the cache does.
        builder.addInterceptor(new FSNetCacheInterceptor());

        // Gson turns JSON bodies into entities. The RxJava adapter makes service methods return
        // Observables, so nothing is sent until something subscribes.
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        mService = retrofit.create(PUserService.class);
    }

    /**
     * Sends openid under "oi" and token under "tn" with the app code. The subscriber gets the
     * user-info entity, not the auth reply.
     */
    public void authTecent(String openid, String token, FSSubscriber subscriber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_KEY_OPEN_ID, openid);
        params.put(PARAMS_KEY_ACCESS_TOKEN, token);
        params.put(PARAMS_APP_CODE, FSAppType.getName());
        // The subscribe at the end of this chain is what starts the request.
        mService.authTecent(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<FSUserInfoEntity, Observable<FSUserInfoEntity>>() {
                    @Override
                    public Observable<FSUserInfoEntity> call(FSUserInfoEntity oauthAuthEntity) {
                        // Success needs a non-null entity for which isOK() holds. The token is
                        // stored before the user-info request, so it stays set even if that
                        // request fails.
                        if (oauthAuthEntity != null && oauthAuthEntity.isOK()) {
                            FSLogcat.d(TAG, "authObrilor success " + oauthAuthEntity.toString());
                            PUSER.token = oauthAuthEntity.getToken();
                            // flatMap replaces the auth reply with the user-info stream. That
                            // inner Observable has no subscribeOn, so its request runs on the io
                            // thread this function runs on.
                            return PUSER.instance().getUserInfo(oauthAuthEntity.getUser_id(), oauthAuthEntity.getToken());
                        } else {
                            FSLogcat.d(TAG, "authObrilor fail ,errocode:" + oauthAuthEntity.getCode());
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Puts only the auth code and the app code into the request, then follows the same chain as
     * authTecent.
     */
    public void authWeiXin(String openid, String code, FSSubscriber subscriber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_KEY_AUTH_CODE, code);
        params.put(PARAMS_APP_CODE, FSAppType.getName());
        mService.authWeiXin(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<FSUserInfoEntity, Observable<FSUserInfoEntity>>() {
                    @Override
                    public Observable<FSUserInfoEntity> call(FSUserInfoEntity oauthAuthEntity) {
                        if (oauthAuthEntity != null && oauthAuthEntity.isOK()) {
                            FSLogcat.d(TAG, "authObrilor success " + oauthAuthEntity.toString());
                            PUSER.token = oauthAuthEntity.getToken();
                            return PUSER.instance().getUserInfo(oauthAuthEntity.getUser_id(), oauthAuthEntity.getToken());
                        } else {
                            FSLogcat.d(TAG, "authObrilor fail ,errocode:" + oauthAuthEntity.getCode());
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the same fields as authTecent; the order of put calls does not matter for a HashMap.
     */
    public void authSina(String openid, String token, FSSubscriber subscriber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_APP_CODE, FSAppType.getName());
        params.put(PARAMS_KEY_OPEN_ID, openid);
        params.put(PARAMS_KEY_ACCESS_TOKEN, token);
        mService.authSina(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<FSUserInfoEntity, Observable<FSUserInfoEntity>>() {
                    @Override
                    public Observable<FSUserInfoEntity> call(FSUserInfoEntity oauthAuthEntity) {
                        if (oauthAuthEntity != null && oauthAuthEntity.isOK()) {
                            FSLogcat.d(TAG, "authObrilor success " + oauthAuthEntity.toString());
                            PUSER.token = oauthAuthEntity.getToken();
                            return PUSER.instance().getUserInfo(oauthAuthEntity.getUser_id(), oauthAuthEntity.getToken());
                        } else {
                            FSLogcat.d(TAG, "authObrilor fail ,errocode:" + oauthAuthEntity.getCode());
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the credentials and timespan as given under "un", "pd" and "timestamp". The caller
     * must set schedulers and subscribe.
     */
    public Observable<FSUserInfoEntity> authObrilor(String un, String pd, String timespan) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_KEY_FUID, un);
        params.put(PARAMS_KEY_PASS, pd);
        params.put(PARAMS_KEY_TIMESTAMP, timespan);
        params.put(PARAMS_APP_CODE, FSAppType.getName());
        return mService.login(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false));
    }

    /**
     * The auth chains call this with the user id and token from a successful auth reply.
     */
    public Observable<FSUserInfoEntity> getUserInfo(String userId, String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_KEY_USERID, userId);
        params.put(PARAMS_KEY_TOKEN, token);
        params.put(PARAMS_APP_CODE, FSAppType.getName());
        return mService.getUserInfo(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false));
    }

    /**
     * Takes the same fields as getUserInfo and calls a different endpoint.
     */
    public Observable<FSUserInfoEntity> getUserState(String userId, String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_KEY_USERID, userId);
        params.put(PARAMS_KEY_TOKEN, token);
        params.put(PARAMS_APP_CODE, FSAppType.getName());
        return mService.getUserState(FSNetConfig.buildParams(params),
                FSNetConfig.buildCache(false));
    }

    /**
     * Requests a phone code with type fixed to "2" and a signed snc value.
     */
    public Observable<FSUserInfoEntity> queryLoginCode(String phone, String userId, String snc, String genCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "2");
        params.put("user_id", userId);
        // Integer division gives whole seconds, for example 123456789 ms becomes "123456". The
        // same string is both sent and signed, so the two agree.
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        params.put("timestamp", timestamp);
        // terminal_code and the snc input both come from getFudid().
        params.put("terminal_code", FSApp.getInstance().getFudid());
        params.put("snc", calculateSnc(snc, FSApp.getInstance().getFudid(), phone, timestamp));
        params.put("content", genCode);
        return mService.getPhoneCode(FSNetConfig.buildVMISParams(params),
                FSNetConfig.buildCache(false));

    }

    /**
     * Sends only phone and code, with no app code, through the VMIS parameter builder.
     */
    public Observable<FSUserInfoEntity> loginByCode(String phone, String code){
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        return mService.loginByCode(FSNetConfig.buildVMISParams(params), FSNetConfig.buildCache(false));
    }

    /**
     * Builds the fields in the fixed order terminal_code, phone, timestamp, key. For example, key
     * "k", terminal "t", phone "p" and timestamp "9" give
     * "terminal_code=t&phone=p&timestamp=9&key=k". That string is hashed with FSDigest.md5, and
     * the raw key is put before the upper-cased digest.
     */
    private String calculateSnc(String key, String terminalCode, String phone, String timestamp) {
        String snc = "terminal_code=" + terminalCode + "&phone=" + phone + "&timestamp=" + timestamp + "&key=" + key;
        String snc_encrypt = FSDigest.md5(snc);
        byte[] out = (key + snc_encrypt.toUpperCase()).getBytes();
        // Android's Base64.DEFAULT adds line breaks, so the encoded value ends with a newline.
        return Base64.encodeToString(out, Base64.DEFAULT);
    }
}
