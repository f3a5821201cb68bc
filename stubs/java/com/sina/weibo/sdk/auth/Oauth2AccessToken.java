// Stand-in for the Weibo SDK's Oauth2AccessToken: the uid, token and expiry read from an authorize result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        // A null bundle gives an empty token here, while the Weibo SDK's parseAccessToken returns
        // null.
        if (bundle != null) {
            token.mUid = bundle.getString("uid", "");
            token.mToken = bundle.getString("access_token", "");
            try {
                token.mExpiresTime = System.currentTimeMillis()
                        + Long.parseLong(bundle.getString("expires_in", "0")) * 1000;
            } catch (NumberFormatException e) {
                token.mExpiresTime = 0;
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }
}
