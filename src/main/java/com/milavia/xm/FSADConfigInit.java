/*
 * Keeps two static values for the ad code: the application context set by init and the default
 * WebView user agent set by initWebViewUA. Both keep their starting values, null and empty, until
 * those calls are made.
 */
package com.milavia.xm;

import android.content.Context;
import android.webkit.WebSettings;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * 广告配置初始化：保存应用上下文与WebView的UA
 */
public class FSADConfigInit {
    private static final String TAG = "FSADConfigInit";
    public static Context appContext;
    public static String webViewUA = "";

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 须在主线程调用
     */
    public static void initWebViewUA(Context context) {
        try {
            webViewUA = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // On failure, the user agent keeps its earlier value.
            FSLogcat.e(TAG, "initWebViewUA", e);
        }
    }
}
