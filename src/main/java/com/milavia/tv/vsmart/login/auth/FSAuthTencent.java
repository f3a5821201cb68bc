/*
 * Runs a Tencent login through one shared instance and converts the SDK's IUiListener results into
 * AuthCallback calls. login registers the callback, creates the Tencent client once via
 * createApiEntity, and passes this object as the listener. onComplete parses the JSON response
 * into a user info entity stored in FSUserMsg and loads the token and openid into the client. It
 * reports success only if the client then holds a valid session. The failure, error and cancel
 * paths each report a UserException and clear the callback, while success leaves it set.
 */
package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.FSUserMsg;
import com.milavia.tv.vsmart.login.UserException;
import com.milavia.tv.vsmart.login.entity.FSUserInfoTencentEntity;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 功能描述 ：授权 tencent
 */

public class FSAuthTencent implements FSAuthLogin<Tencent>, IUiListener {

    private Tencent mTencent;
    private static FSAuthTencent mInstatnce;
    private AuthCallback mCallBack;

    /**
     * Double-checked creation gives one instance, so the Tencent client and the registered
     * callback are shared by all callers.
     */
    public static FSAuthTencent getInstance() {
        if (mInstatnce == null) {
            synchronized (FSAuthTencent.class) {
                if (mInstatnce == null) {
                    mInstatnce = new FSAuthTencent();
                }
            }
        }
        return mInstatnce;
    }

    private FSAuthTencent() {

    }

    @Override
    public Tencent login(Activity activity, String appKey, AuthCallback callback) throws UserException {
        mCallBack = callback;
        createApiEntity(activity, appKey);
        mTencent.login(activity, "all", this);
        return getApiEntity();
    }

    @Override
    public Tencent createApiEntity(Activity activity, String appKey) throws UserException {
        // The client is created with the first non-empty appKey only; later calls reuse it
        // whatever appKey they pass.
        if (mTencent == null) {
            if (TextUtils.isEmpty(appKey)) {
                throw new UserException(340006, "appkey is empty");
            }
            mTencent = Tencent.createInstance(appKey, activity.getApplicationContext());
        }
        return mTencent;
    }

    @Override
    public Tencent getApiEntity() {
        return mTencent;
    }

    @Override
    public boolean unRegister(AuthCallback callback) {
        // Returns false when a different callback is registered; otherwise clears it and returns
        // true.
        if (mCallBack != null && mCallBack != callback) {
            return false;
        }
        mCallBack = null;
        return true;
    }

    @Override
    public void onComplete(Object response) { //开放平台返回值检查
        if (null == mCallBack) {
            return;
        }
        if (response == null) {
            mCallBack.onAuthException(new UserException(340003, "login failed"));
            return;
        }
        // Relies on the SDK handing back a JSONObject; any other type would throw
        // ClassCastException here.
        JSONObject jsonResponse = (JSONObject) response;
        if (null != jsonResponse && jsonResponse.length() == 0) {
            mCallBack.onAuthException(new UserException(340003, "login failed"));
            return;
        }

        // The entity is stored in FSUserMsg even when the fields read below turn out empty.
        FSUserInfoTencentEntity entity = new Gson().fromJson(jsonResponse.toString(), FSUserInfoTencentEntity.class);
        FSUserMsg.getInstance().put(entity);
        //set Access Token and openid
        String accessToken = entity.getAccess_token();
        String expires_in = entity.getExpires_in();
        String openID = entity.getOpenid();
        // The client is updated only when token, expiry and openid are all non-empty; otherwise
        // isSessionValid reflects whatever session the client already held.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires_in)
                && !TextUtils.isEmpty(openID)) {
            mTencent.setAccessToken(accessToken, expires_in);
            mTencent.setOpenId(openID);
        }
        if (mTencent.isSessionValid()) {
            mCallBack.onAuthSuccess(FSUser.Model.TENCENT, openID, accessToken);
        } else {
            mCallBack.onAuthException(new UserException(340003, "login failed"));
            mCallBack = null; // 授权失败后清除当前callback
        }

    }

    @Override
    public void onError(UiError uiError) {
        if (mCallBack == null) {
            return;
        }
        // Example: errorCode 100 with detail "x" gives "code:100", a line break, then "msg:x".
        mCallBack.onAuthException(new UserException(340003,
                "code:" + uiError.errorCode + "\n" + "msg:" + uiError.errorDetail));
        mCallBack = null;
    }

    /**
     * 收Cancel调
     */
    @Override
    public void onCancel() {
        if (mCallBack == null) {
            return;
        }
        mCallBack.onAuthException(new UserException(340001));
        mCallBack = null;
    }
}
