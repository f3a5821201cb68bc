/*
 * Contract for a third-party login: login starts authorization and returns the platform API
 * object, results arrive through AuthCallback, and unRegister detaches a callback.
 */
package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;

import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;

/**
 * 第三方授权登录, T 为该平台 SDK 的入口对象
 */
public interface FSAuthLogin<T> {

    T login(Activity activity, String appKey, AuthCallback callback) throws UserException;

    T createApiEntity(Activity activity, String appKey) throws UserException;

    T getApiEntity();

    boolean unRegister(AuthCallback callback);

    interface AuthCallback {
        void onAuthSuccess(FSUser.Model model, String userID, String accessToken);

        void onAuthException(UserException e);
    }
}
