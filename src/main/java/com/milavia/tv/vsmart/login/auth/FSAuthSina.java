/*
 * Starts a Sina Weibo single-sign-on authorization and turns the SDK's result into calls on an
 * AuthCallback. login stores the callback, builds the SsoHandler once through createApiEntity, and
 * passes this object as the SDK listener. As a result, onComplete, onCancel and onWeiboException
 * report to whichever callback is registered when the result arrives. A valid token causes the
 * parsed user info to be stored in FSUserMsg before success is reported; every other outcome
 * reports a UserException. unRegister detaches the callback so that later SDK results are dropped.
 */
package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.FSUserMsg;
import com.milavia.tv.vsmart.login.UserException;
import com.milavia.tv.vsmart.login.entity.FSUserInfoSinaEntity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 功能描述 ：授权 sina
 */

public class FSAuthSina implements FSAuthLogin<SsoHandler>, WeiboAuthListener {

    public static final String SINA_REDIRECT_URL = "http://www.vendor.example";
    public static final String SINA_SCOPE = "email,follow_app_official_microblog";
    private static FSAuthSina mInstatnce;
    private SsoHandler mSsoHandler;
    private AuthCallback mCallBack;

    /**
     * Each call builds a new object, so the handler and callback are not shared between callers
     * holding different instances.
     */
    public static FSAuthSina getInstance(){
        return new FSAuthSina();
    }

    private FSAuthSina() {

    }

    @Override
    public SsoHandler login(Activity activity, String appKey, AuthCallback callback) throws UserException {
        // Set before authorize so that a result delivered by the SDK finds the callback.
        mCallBack = callback;
        createApiEntity(activity, appKey);
        mSsoHandler.authorize(this);
        return getApiEntity();
    }

    @Override
    public SsoHandler createApiEntity(Activity activity, String appKey) throws UserException {
        // appKey is checked only on the first build; once the handler exists, later activity and
        // appKey arguments are ignored.
        if (mSsoHandler == null) {
            if (TextUtils.isEmpty(appKey)) {
                throw new UserException(340006, "appkey is empty");
            }
            mSsoHandler = new SsoHandler(activity, new AuthInfo(
                    activity.getApplicationContext(), appKey, SINA_REDIRECT_URL, SINA_SCOPE));
        }
        return mSsoHandler;
    }


    @Override
    public SsoHandler getApiEntity() {
        return mSsoHandler;
    }

    @Override
    public boolean unRegister(AuthCallback callback) {
        // Refuses only when another callback is registered; a matching or already-null callback is
        // cleared and yields true.
        if (mCallBack != null && mCallBack != callback) {
            return false;
        }
        mCallBack = null;
        return true;
    }

    @Override
    public void onComplete(Bundle bundle) {
        if (null == mCallBack) {
            return;
        }
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
        // On success the uid and token are passed on, and the callback stays registered
        // afterwards.
        if (token.isSessionValid()) {
            FSUserMsg.getInstance().put(FSUserInfoSinaEntity.parseInfoEntity(bundle));
            mCallBack.onAuthSuccess(FSUser.Model.SINA, token.getUid(), token.getToken());
        } else {
            mCallBack.onAuthException(new UserException(340003, "auth failed"));
        }
    }


    @Override
    public void onCancel() {
        if (mCallBack == null) {
            return;
        }
        mCallBack.onAuthException(new UserException(340001));
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (mCallBack == null) {
            return;
        }
        mCallBack.onAuthException(new UserException(340003, e));
    }
}
