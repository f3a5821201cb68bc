/*
 * Keeps the signed-in user's profile in memory, persists it as JSON in FSPreference, and tells
 * registered Login listeners when a session starts or ends. Password, code and third-party
 * sign-ins run through PUSER on the io scheduler and report back on the main thread via an inner
 * UserSubscriber. That inner subscriber stores the entity, attaches the right token, rejects
 * profiles with no phone, then persists and notifies. The static token set during a request's
 * flatMap is read later by these callbacks and by saveCodeLoginState, so the two steps share
 * state. isLogin and autoLogin re-read preferences and refresh the token at most once per
 * MIN_REQUEST_STATE_INTEVAL.
 */
package com.milavia.tv.vsmart.login;

import android.text.TextUtils;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.rest.PUSER;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.google.gson.Gson;

import java.util.HashSet;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * [] 用户登录信息的一些保存
 */
public class FSUser {
    private static final String TAG = FSUser.class.getSimpleName();
    /**
     * Created lazily by getInstance; every method reads and writes the fields of this one
     * instance.
     */
    private static FSUser mInstance;

    /**
     * Listeners kept in a HashSet, so registering the same object twice still leaves one entry and
     * one notification per event.
     */
    private HashSet<Login> mLogins = new HashSet<>();
    private FSUserInfoEntity mInfoEntity;
    /**
     * Token from the latest password, code or registration request; the success callbacks copy it
     * into mInfoEntity and logout clears it.
     */
    public static String token;

    /**
     * Time of the last state refresh that returned a new token; 0 means never, so the next refresh
     * is not throttled.
     */
    private long mLastRequestStateMills;

    /**
     * Caller of the last login or loginByCode call, reused by logoutForNoMobile, updateUserMobile
     * and saveCodeLoginState until releaseOuterSubscriber clears it.
     */
    UserSubscriber<FSUserInfoEntity> outerSubscriber;
    private Gson gson = new Gson();

    public static FSUser getInstance() {
        if (mInstance == null) {
            synchronized (FSUser.class) {
                mInstance = new FSUser();
            }
        }
        return mInstance;
    }

    /**
     * 初始化数据，主要从本地拿一些数据，放到内存
     */
    public void init() {
        // A missing or unparsable preference leaves mInfoEntity unchanged; the exception is only
        // logged.
        try {
            String userInfo = FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_INFO);
            mInfoEntity = gson.fromJson(userInfo, FSUserInfoEntity.class);
        } catch (Exception e) {
            FSLogcat.d(TAG, "initUserInfo", e);
        }
    }

    /**
     * [] 注册 登陆/退出 的监听器，注意避免内存泄漏，在登录/退出 页面的 onDestory 中 unregister
     * 
     * @param listener
     */
    public void register(Login listener) {
        // The finally block runs even on the duplicate early return, so an already registered
        // listener is still handed the current user at once.
        try {
            if (mLogins.contains(listener)) {
                return;
            }
            mLogins.add(listener);
        } finally {
            // A listener registered while nobody is signed in gets nothing now and waits for the
            // next notify.
            if (null != listener && null != mInfoEntity) {
                listener.login(mInfoEntity);
            }
        }

    }

    /**
     * 登陆 / 退出的监听器
     */
    public interface Login {
        public void login(FSUserInfoEntity info);

        public void logout();
    }

    /**
     * [] 注销 登陆/退出 的监听器，注意避免内存泄漏，在登录/退出 页面的 onDestory 中 unregister
     * 
     * @param l
     */
    public void unRegister(Login l) {
        // Removing an object that is not registered is a no-op.
        if (!mLogins.contains(l)) {
            return;
        }
        mLogins.remove(l);
    }

    /**
     * 之前的登陆存在，走静默登陆
     */
    public void autoLogin() {
        // Only contacts the server when stored user info passes verification and the throttle
        // interval has passed.
        requestLoginStatus();
    }

    /**
     * User to login to the system
     * 
     * 
     * @param model
     * @param name
     * @param pass
     * @param subscriber
     *            Get the return value
     */
    public void login(final Model model, String name, String pass,
            final UserSubscriber<FSUserInfoEntity> subscriber) {
        // Stored before the null check, so passing null also drops any earlier outer subscriber.
        outerSubscriber = subscriber;
        if (subscriber == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            subscriber.onError(UserConstants.ERROR_CODE_USER_EMPTY,
                    "userid is empty");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            subscriber.onError(UserConstants.ERROR_CODE_PASS_EMPTY,
                    "password is empty");
            return;
        }

        UserSubscriber<FSUserInfoEntity> inner = new UserSubscriber<FSUserInfoEntity>() {

            @Override
            public void onSuccess(FSUserInfoEntity info) {
                mInfoEntity = info;
                // OBRILOR uses the token captured in the auth flatMap; the three third-party
                // models use PUSER.token, which PUSER fills in itself.
                if (model == Model.OBRILOR && !TextUtils.isEmpty(token)) {
                    mInfoEntity.setToken(token);
                } else if (model == Model.SINA || model == Model.TENCENT
                        || model == Model.WEIXIN) {
                    if (!TextUtils.isEmpty(PUSER.token)) {
                        mInfoEntity.setToken(PUSER.token);
                    }
                }
                // A profile without a phone is reported as ERROR_CODE_USER_PHONE_EMPTY and never
                // persisted or announced, though mInfoEntity already holds it in memory.
                if(TextUtils.isEmpty(mInfoEntity.getPhone())){
                    subscriber.onError(UserConstants.ERROR_CODE_USER_PHONE_EMPTY, "");
                    return ;
                }
                FSPreference.instance().putString(
                        FSPreference.PrefID.PREF_USER_INFO,
                        gson.toJson(info));
                // Listeners hear about the login before the caller's onSuccess runs.
                FSUser.this.notify(true);
                subscriber.onSuccess(info);
            }

            @Override
            public void onFailed(Throwable e) {
                subscriber.onFailed(e);
            }

            @Override
            public void onError(int errorCode, String msg) {
                subscriber.onError(errorCode, msg);
            }

        };
        switch (model) {
        case OBRILOR:
            // Seconds since the epoch; for example 5000 ms becomes 5, sent as "5" and mixed into
            // the hash.
            long timestamp = System.currentTimeMillis() / 1000;
            String ciphertext = FSDigest.sha1(pass);
            if (TextUtils.isEmpty(ciphertext)) {
                inner.onError(UserConstants.ERROR_CODE_ENCRYPT_CIPHERTEXT_NULL,
                        "sha-1 ciphertext is null");
                return;
            }
            // The digest sent is md5 of the first 15 characters of sha1(pass) followed by the
            // timestamp, so the same password gives a different value each second.
            ciphertext = FSDigest.md5(ciphertext.substring(0, 15) + timestamp);
            if (TextUtils.isEmpty(ciphertext)) {
                inner.onError(UserConstants.ERROR_CODE_ENCRYPT_CIPHERTEXT_NULL,
                        "md5 ciphertext is null");
                return;
            }
            Observable<FSUserInfoEntity> observable = PUSER.instance()
                    .authObrilor(name, ciphertext, String.valueOf(timestamp))
                    .flatMap(
                            new Func1<FSUserInfoEntity, Observable<FSUserInfoEntity>>() {

                                @Override
                                public Observable<FSUserInfoEntity> call(
                                        FSUserInfoEntity t) {
                                    // Only an OK auth response goes on to the second request,
                                    // which fetches the full profile with the returned user id and
                                    // token.
                                    if (null != t && t.isOK()) {
                                        FSLogcat.d(TAG, "authObrilor success "
                                                + t.toString());
                                        token = t.getToken();
                                        return PUSER.instance().getUserInfo(
                                                t.getUser_id(), t.getToken());
                                    } else {
                                        FSLogcat.d(TAG,
                                                "authObrilor fail ,errocode:"
                                                        + (null == t ? null : t.getCode()));
                                        // A failed response becomes an error call on inner instead
                                        // of a profile, so onSuccess is skipped.
                                        return postServerError(inner, t);
                                    }
                                }

                            });

            // 处理网络请求
            observable.subscribeOn(Schedulers.io())
                    // 在io线程中进行网络请求
                    .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程中执行
                    /**
                     * 使用rx方式对网络请求的返回数据进行处理
                     */
                    .subscribe(inner);
            break;
        case TENCENT:
            PUSER.instance().authTecent(name, pass, inner);
            break;
        case WEIXIN:
            PUSER.instance().authWeiXin(name, pass, inner);
            break;
        case SINA:
            PUSER.instance().authSina(name, pass, inner);
            break;
        // PHOMECDE and NONE make no request, so the subscriber is never called; phone-code sign-in
        // goes through loginByCode.
        default:
            break;
        }

    }

    /**
     *  登录没有绑定手机
     */
    public void logoutForNoMobile() {
        // Clears the session first, so listeners see logout before the outer subscriber gets
        // ERROR_CODE_USER_NOT_ADD_PHONE.
        logout();
        if (null != outerSubscriber) {
            outerSubscriber.onError(
                    UserConstants.ERROR_CODE_USER_NOT_ADD_PHONE, "");
        }
    }

    /**
     * 使用快捷登录重置用户信息
     * 
     * @param userInfo
     */
    public void resetUerInfo(FSUserInfoEntity userInfo) {
        // Replaces the in-memory user and notifies, but writes only the id and token preferences,
        // not PREF_USER_INFO; notify(true) reads mInfoEntity, so it must not be null.
        mInfoEntity = userInfo;
        notify(true);
    }

    /**
     * 更新用户绑定的手机信息
     * @param mobile
     */
    public void updateUserMobile(String mobile){
        // Does nothing when no user is loaded or the number is empty; otherwise persists the new
        // phone and reports the updated user to listeners and the outer subscriber.
        if(mInfoEntity != null && !TextUtils.isEmpty(mobile)){
            mInfoEntity.setPhone(mobile);
            FSPreference.instance().putString(
                    FSPreference.PrefID.PREF_USER_INFO,
                    gson.toJson(mInfoEntity));
            notify(true);
            if(null != outerSubscriber){
                outerSubscriber.onSuccess(mInfoEntity);
            }
        }
    }
    /**
     * 获取绑定手机前： 获取用户 得到userId、token
     * 
     * @param userId
     * @param tocken
     * @param subscriber
     */
    public void getRegistUserInfo(String userId, String tocken,
            final UserSubscriber<FSUserInfoEntity> subscriber) {
        // Unlike login, this does not replace outerSubscriber.
        if (subscriber == null) {
            return;
        }
        if (TextUtils.isEmpty(tocken)) {
            subscriber.onError(UserConstants.ERROR_CODE_TOCKEN_EMPTY,
                    "password is empty");
            return;
        }
        // Kept in the static field so onSuccess can stamp it onto the profile, since the profile
        // response is not relied on for the token.
        token = tocken;
        UserSubscriber<FSUserInfoEntity> inner = new UserSubscriber<FSUserInfoEntity>() {

            @Override
            public void onSuccess(FSUserInfoEntity info) {
                mInfoEntity = info;
                // No phone check here, so a user who has not yet bound a phone is still persisted
                // and announced.
                mInfoEntity.setToken(token);
                FSPreference.instance().putString(
                        FSPreference.PrefID.PREF_USER_INFO,
                        gson.toJson(info));
                FSUser.this.notify(true);
                subscriber.onSuccess(info);
            }

            @Override
            public void onFailed(Throwable e) {
                subscriber.onFailed(e);
            }

            @Override
            public void onError(int errorCode, String msg) {
                subscriber.onError(errorCode, msg);
            }

        };
        Observable<FSUserInfoEntity> observable = PUSER.instance()
                .getUserInfo(userId, tocken)
                .flatMap(new Func1<FSUserInfoEntity, Observable<FSUserInfoEntity>>() {

                    @Override
                    public Observable<FSUserInfoEntity> call(
                            FSUserInfoEntity t) {
                        // A non-null first profile leads to a second getUserInfo with the returned
                        // user id and the caller's token; only that second result reaches inner.
                        if (null != t) {
                            FSLogcat.d(TAG, "authObrilor success "
                                    + t.toString());
                            return PUSER.instance().getUserInfo(
                                    t.getUser_id(), tocken);
                        } else {
                            FSLogcat.d(TAG, "authObrilor fail ,errocode:"
                                    + (null == t ? null : t.getCode()));
                            return postServerError(inner, t);
                        }
                    }

                });

        // 处理网络请求
        observable.subscribeOn(Schedulers.io())
                // 在io线程中进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程中执行
                /**
                 * 使用rx方式对网络请求的返回数据进行处理
                 */
                .subscribe(inner);

    }

    /**
     * [] 判断是否登陆
     * 
     * @return
     */
    public boolean isLogin() {
        // Returns the local check at once; the server refresh started below finishes in the
        // background and never changes this result.
        boolean result = verifyUserInfoEntity();
        if (result) {
            FSLogcat.d(TAG, "isLogin.verified ,requestLoginStatus");
            requestLoginStatus();
        }
        return result;
    }

    /**
     * [] 向服务器刷新登录状态，两次请求间隔不小于 MIN_REQUEST_STATE_INTEVAL
     */
    private void requestLoginStatus() {
        // Unverified data is wiped from preferences so later checks fail fast.
        if (!verifyUserInfoEntity()) {
            FSPreference.instance().putString(
                    FSPreference.PrefID.PREF_USER_INFO, "");
            return;
        }
        // With an interval of 30*60*1000 = 1,800,000 ms, a refresh 10 minutes after the last
        // successful one is skipped, while one 31 minutes later goes ahead.
        if (System.currentTimeMillis() - mLastRequestStateMills < UserConstants.MIN_REQUEST_STATE_INTEVAL) {
            FSLogcat.e(TAG, "request user login state too frequency, ignore");
            return;
        }
        Observable<FSUserInfoEntity> state = PUSER.instance().getUserState(
                mInfoEntity.getUser_id(), mInfoEntity.getToken());
        state.subscribeOn(Schedulers.io())
                // 在io线程中进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程中执行
                /**
                 * 使用rx方式对网络请求的返回数据进行处理
                 */
                .subscribe(new FSSubscriber<FSUserInfoEntity>() {

                    @Override
                    public void onFailed(Throwable e) {
                        FSLogcat.e(TAG, "getUserState cause error ：" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(FSUserInfoEntity info) {
                        FSLogcat.e(TAG, "getUserState success ：" + info);
                        // The throttle timestamp moves only when a new token arrives, so failed or
                        // tokenless replies let the next call retry at once.
                        if (!TextUtils.isEmpty(info.getNew_token())) {
                            mLastRequestStateMills = System.currentTimeMillis();
                            if (null != mInfoEntity) {
                                mInfoEntity.setToken(info.getNew_token());
                                FSPreference.instance().putString(
                                        FSPreference.PrefID.PREF_USER_INFO,
                                        gson.toJson(mInfoEntity));
                                // PREF_USER_TOKEN is updated with the new token, but PREF_USER_ID
                                // keeps its value because the user does not change.
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_TOKEN, info.getNew_token());
                            }
                        }
                    }

                });
    }

    /**
     * 手机验证码登录
     * 
     * @param mobile 手机号码
     * @param code 验证码
     * @param userid
     * @param type
     * @return
     */
    public Observable<FSUserInfoEntity> queryPhoneCode(String mobile,
            String code, String userid, String type) {
        // Returns the request unsubscribed; the caller picks schedulers and subscribes, and
        // nothing here updates the session.
        Observable<FSUserInfoEntity> state = PUSER.instance()
                .queryLoginCode(mobile, code, userid, type);
        return state;
    }

    /**
     * [] 验证本地缓存的用户数据是否完整
     * 
     * @return
     */
    private boolean verifyUserInfoEntity() {
        // Reloads from preferences on every call, overwriting mInfoEntity with the stored copy.
        String userinfo = FSPreference.instance().getString(
                FSPreference.PrefID.PREF_USER_INFO);
        if (TextUtils.isEmpty(userinfo)) {
            return false;
        }
        mInfoEntity = gson.fromJson(userinfo, FSUserInfoEntity.class);
        // A stored user with no phone ends the session, so listeners get logout and the preference
        // is cleared.
        if (TextUtils.isEmpty(mInfoEntity.getPhone())) {
            // 没有去绑定手机
            this.logout();
            return false;
        }
        // Signed in only when both token and user id are non-empty; a missing either one gives
        // false without a logout.
        return mInfoEntity != null && !TextUtils.isEmpty(mInfoEntity.getToken())
                && !TextUtils.isEmpty(mInfoEntity.getUser_id());
    }

    /**
     * [] 退出登陆，清除用户信息
     */
    public void logout() {
        // Order matters: preferences and tokens are cleared before notify(false) so listeners see
        // the signed-out state.
        FSPreference.instance().putString(
                FSPreference.PrefID.PREF_USER_INFO, "");
        mInfoEntity = null;
        token = null;
        PUSER.token = null;
        // Resets the throttle so the next session refreshes its state at once.
        mLastRequestStateMills = 0;
        notify(false);
    }

    /**
     * [] 获取用户信息
     * 
     * @return
     */
    public FSUserInfoEntity getUserInfo() {
        return mInfoEntity;
    }

    private void notify(boolean login) {
        // VMIS/PC 按 PREF_USER_ID/PREF_USER_TOKEN 读当前用户
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_ID, login ? mInfoEntity.getUser_id() : "");
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_TOKEN, login ? mInfoEntity.getToken() : "");
        if (mLogins == null || mLogins.isEmpty()) {
            return;
        }
        for (Login l : mLogins) {
            if (login) {
                l.login(mInfoEntity);
            } else {
                l.logout();
            }
        }
    }

    /**
     * Completes a code login whose profile was fetched elsewhere, taking the token from the static
     * field set by the earlier request.
     */
    public void saveCodeLoginState(FSUserInfoEntity userInfo) {

        mInfoEntity = userInfo;
        mInfoEntity.setToken(token);
        // No phone means no persistence and no notify; the error goes to the outer subscriber if
        // one is still held.
        if(TextUtils.isEmpty(mInfoEntity.getPhone())){
            if (null != outerSubscriber) {
                outerSubscriber.onError(UserConstants.ERROR_CODE_USER_PHONE_EMPTY, "");
            }
            return ;
        }
        FSPreference.instance().putString(
                FSPreference.PrefID.PREF_USER_INFO,
                gson.toJson(userInfo));
        notify(true);
    }

    public void releaseOuterSubscriber() {
        outerSubscriber = null;
    }

    private static Observable<FSUserInfoEntity> postServerError(
            final UserSubscriber<FSUserInfoEntity> s, FSUserInfoEntity t) {
        // A null response becomes an Observable error, which reaches the subscriber's failure path
        // and not onError.
        if (null == t) {
            return Observable.error(new IllegalStateException("empty response"));
        }
        // Otherwise the response code is parsed as an int and passed to onError on the main
        // thread.
        final int code = Integer.parseInt(t.getCode());
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                s.onError(code, "server return error");
            }
        });
        // Completing empty ends the chain without emitting a profile, so onSuccess is never
        // reached.
        return Observable.empty();
    }

    /**
     * 手机登录
     * @param phone
     * @param code
     * @param subscriber
     */
    public void loginByCode(final String phone, final String code, 
            final UserSubscriber<FSUserInfoEntity> subscriber) {
        // Same flow as the OBRILOR branch of login: check input, get a token, fetch the profile,
        // then persist and notify.
        outerSubscriber = subscriber;
        if (subscriber == null) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            subscriber.onError(UserConstants.ERROR_CODE_USER_EMPTY,
                    "phone is empty");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            subscriber.onError(UserConstants.ERROR_CODE_PASS_EMPTY,
                    "code is empty");
            return;
        }

        UserSubscriber<FSUserInfoEntity> inner = new UserSubscriber<FSUserInfoEntity>() {

            @Override
            public void onSuccess(FSUserInfoEntity info) {
                mInfoEntity = info;
                // Unlike login, any non-empty static token is applied here.
                if (!TextUtils.isEmpty(token)) {
                    mInfoEntity.setToken(token);
                }
                if(TextUtils.isEmpty(mInfoEntity.getPhone())){
                    subscriber.onError(UserConstants.ERROR_CODE_USER_PHONE_EMPTY, "");
                    return ;
                }
                FSPreference.instance().putString(
                        FSPreference.PrefID.PREF_USER_INFO,
                        gson.toJson(info));
                FSUser.this.notify(true);
                subscriber.onSuccess(info);
            }

            @Override
            public void onFailed(Throwable e) {
                subscriber.onFailed(e);
            }

            @Override
            public void onError(int errorCode, String msg) {
                subscriber.onError(errorCode, msg);
            }

        };
        PUSER.instance().loginByCode(phone, code)
        .flatMap(new Func1<FSUserInfoEntity, Observable<FSUserInfoEntity>>() {

                            @Override
                            public Observable<FSUserInfoEntity> call(
                                    FSUserInfoEntity t) {
                                if (null != t && t.isOK()) {
                                    FSLogcat.d(TAG, "authObrilor success "
                                            + t.toString());
                                    // Saved before the profile request so the success callback can
                                    // attach it.
                                    token = t.getToken();
                                    return PUSER.instance().getUserInfo(
                                            t.getUser_id(), t.getToken());
                                } else {
                                    FSLogcat.d(TAG,
                                            "authObrilor fail ,errocode:"
                                                    + (null == t ? null : t.getCode()));
                                    return postServerError(inner, t);
                                }
                            }

                        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(inner);

    }
    /**
     * Sign-in kinds, each paired with the string find matches on.
     */
    public enum Model {
        OBRILOR("obrilor"), PHOMECDE("phoneCode"), TENCENT("qq"), WEIXIN("weixin"), SINA(
                "sina"), NONE("none");

        public String name;

        private Model(String name) {
            this.name = name;
        }

        /**
         * Linear match on the exact string; a null or unknown name returns NONE, which login
         * treats as a no-op.
         */
        public static Model find(String name) {
            for (Model model : Model.values()) {
                if (model.name.equals(name)) {
                    return model;
                }
            }
            return NONE;
        }

    }

}
