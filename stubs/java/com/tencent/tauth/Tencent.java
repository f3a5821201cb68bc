// Stand-in for the QQ SDK's Tencent: login and share answer on the main looper through the listener, login with an open id and token made from the app id and the request.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpiresTime;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Never opens QQ or asks the user: the response always has ret 0, so onError and onCancel are
     * never called.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            String user = mAppId + ":" + activity.getPackageName();
            response.put("ret", 0);
            response.put("openid", hex(user));
            response.put("access_token", hex(user + ":" + scope + ":" + System.nanoTime()));
            response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        try {
            mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            mExpiresTime = 0;
        }
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
                && mExpiresTime > System.currentTimeMillis();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** login and share have already answered through their listeners, so the activity result carries nothing more. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    private void share(Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        // Only a missing targetUrl fails; the share never reaches QQ or Qzone, and the user cannot
        // cancel it.
        final boolean ok = params != null && !TextUtils.isEmpty(params.getString("targetUrl"));
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onError(new UiError(-6, "share failed", "targetUrl is empty"));
                }
            }
        });
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
