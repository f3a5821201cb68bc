/*
 * WeChat authorization through a lazily created singleton. login creates and registers the API
 * object once, checks that WeChat is installed and sends an auth request, keeping the callback
 * until the response arrives. onResp turns the response into onAuthSuccess or onAuthException on
 * that callback, and unRegister lets a screen drop its own callback. Only one callback is held at
 * a time, so a second login replaces the first.
 */
package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 功能描述 ：授权 weixin。授权结果由 wxapi.WXEntryActivity 交给 onResp
 */
public class FSAuthWeiXin implements FSAuthLogin<IWXAPI>, IWXAPIEventHandler {

    /**
     * WeChat response codes for a user cancel and a denied authorization; any other non-zero code
     * maps to a generic failure.
     */
    private static final int ERR_USER_CANCEL = -2;
    private static final int ERR_AUTH_DENIED = -4;

    private IWXAPI mWXApi;
    /**
     * Created on the first getInstance call under the class lock.
     */
    private static FSAuthWeiXin mInstatnce;
    private AuthCallback mCallBack;

    public static FSAuthWeiXin getInstance() {
        if (mInstatnce == null) {
            synchronized (FSAuthWeiXin.class) {
                if (mInstatnce == null) {
                    mInstatnce = new FSAuthWeiXin();
                }
            }
        }
        return mInstatnce;
    }

    private FSAuthWeiXin() {

    }

    @Override
    public IWXAPI login(Activity activity, String appKey, AuthCallback callback) throws UserException {
        mCallBack = callback;
        // The API object is created only on first use, so a later call with another appKey keeps
        // the first registration.
        createApiEntity(activity, appKey);
        // A missing WeChat app fails with code 340005 before any request is sent.
        if (!mWXApi.isWXAppInstalled()) {
            throw new UserException(340005, "weixin is not installed");
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "vsmart_login";
        // A refused send clears the callback, so no later response reaches it.
        if (!mWXApi.sendReq(req)) {
            mCallBack = null;
            throw new UserException(340003, "send auth request failed");
        }
        return mWXApi;
    }

    @Override
    public IWXAPI createApiEntity(Activity activity, String appKey) throws UserException {
        // An empty appKey fails only while no API object exists yet.
        if (mWXApi == null) {
            if (TextUtils.isEmpty(appKey)) {
                throw new UserException(340006, "appkey is empty");
            }
            // The application context is passed rather than the activity, so the singleton does
            // not hold on to the activity.
            mWXApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appKey, true);
            mWXApi.registerApp(appKey);
        }
        return mWXApi;
    }

    @Override
    public IWXAPI getApiEntity() {
        return mWXApi;
    }

    @Override
    public boolean unRegister(AuthCallback callback) {
        // Returns false when a different callback is registered; true when this one or none was
        // set, and clears the slot in that case.
        if (mCallBack != null && mCallBack != callback) {
            return false;
        }
        mCallBack = null;
        return true;
    }

    /**
     * 授权成功时 code 作为 accessToken 交给登录; 失败后清除当前 callback
     */
    @Override
    public void onResp(BaseResp resp) {
        if (mCallBack == null || resp == null) {
            return;
        }
        // Success needs a SendAuth response; a zero code on any other response type falls through
        // to the generic 340003 failure.
        if (resp.errCode == 0 && resp instanceof SendAuth.Resp) {
            // After success the callback is kept, unlike the failure paths below, which clear it.
            mCallBack.onAuthSuccess(FSUser.Model.WEIXIN, resp.openId, ((SendAuth.Resp) resp).code);
            return;
        }
        if (resp.errCode == ERR_USER_CANCEL) {
            mCallBack.onAuthException(new UserException(340001));
        } else if (resp.errCode == ERR_AUTH_DENIED) {
            mCallBack.onAuthException(new UserException(340002));
        } else {
            mCallBack.onAuthException(new UserException(340003, "auth failed:" + resp.errCode));
        }
        mCallBack = null;
    }
}
