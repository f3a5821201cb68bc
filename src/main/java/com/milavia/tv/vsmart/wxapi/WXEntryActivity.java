/*
 * Receives a result from the WeChat SDK. onCreate builds an API with the app id looked up by
 * findMetaAppString, passes the intent to it for dispatch to onResp, and finishes straight away
 * because the page has no view.
 */
package com.milavia.tv.vsmart.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.vsmart.login.UserConstants;
import com.milavia.tv.vsmart.login.auth.FSAuthWeiXin;
import com.obrilor.share.FSShare;
import com.obrilor.share.FSShareResultListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页: 授权结果交给 FSAuthWeiXin，分享成功交给分享结果回调(微信与 QQ 同属腾讯，走 onQQResult)，然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 分享窗关闭时已释放分享的 API，登录也可能未建 API: 用本页的 API 解析结果
        IWXAPI api = WXAPIFactory.createWXAPI(this, Utils.findMetaAppString(this, UserConstants.META_DATA_APPID_WEIXIN, true), true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Login results go only to the auth handler, never to the share listener.
            FSAuthWeiXin.getInstance().onResp(resp);
            return;
        }
        FSShareResultListener listener = FSShare.getInstance().getShareResultListener();
        // errCode 0 means success; failed or cancelled shares report nothing.
        if (resp.errCode == 0 && listener != null) {
            listener.onQQResult();
        }
    }
}
