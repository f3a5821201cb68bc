// Stand-in for the Weibo SDK's WeiboShareSDK: an installed client that answers each share on the main looper through the response handler the app gave it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WeiboShareSDK {

    /** The client level the stand-in reports: it takes text, image and video in one share. */
    private static final int SUPPORT_API = 10351;

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private IWeiboHandler.Response mHandler;

            @Override
            public boolean registerApp() {
                return !TextUtils.isEmpty(appKey);
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                final IWeiboHandler.Response handler = mHandler;
                if (handler == null || request == null) {
                    return false;
                }
                final BaseResponse resp = new BaseResponse();
                resp.errCode = 0;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResponse(resp);
                    }
                });
                return true;
            }

            /** Keeps the handler for the results of later shares; an intent carries no result here. */
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                mHandler = handler;
                return false;
            }
        };
    }
}
