package com.milavia.tv.vsmart.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.milavia.tv.vsmart.login.auth.FSAuthWeiXin;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信回调页: 把授权结果交给 FSAuthWeiXin 后关闭
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = FSAuthWeiXin.getInstance().getApiEntity();
        if (api != null) {
            api.handleIntent(getIntent(), FSAuthWeiXin.getInstance());
        }
        finish();
    }
}
