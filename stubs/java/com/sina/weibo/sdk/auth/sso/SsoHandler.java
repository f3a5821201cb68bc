// Stand-in for the Weibo SDK's SsoHandler: authorize answers on the main looper with a uid and token made from the app key and the request.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final long EXPIRES_IN_SECONDS = 7 * 24 * 3600;

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String user = mAuthInfo.getAppKey() + ":" + mActivity.getPackageName();
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(UUID.nameUUIDFromBytes(user.getBytes())
                .getMostSignificantBits() & 0xffffffffL));
        values.putString("access_token", UUID.nameUUIDFromBytes((user + ":" + mAuthInfo.getScope()
                + ":" + System.nanoTime()).getBytes()).toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** authorize has already answered, so the activity result carries nothing more. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
