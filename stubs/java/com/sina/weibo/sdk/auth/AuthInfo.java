// Stand-in for the Weibo SDK's AuthInfo: holds the app key, redirect URL and scope of an authorize request.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String mAppKey;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mScope = scope;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getScope() {
        return mScope;
    }
}
