/*
 * Lazily created single instance whose one job is init. It passes the application context of the
 * given context, together with the cache directory, app info, udid and mac, straight to
 * FSNetConfig.init, which the request-parameter builders read later.
 */
package com.milavia.tv.fsnet;

import android.content.Context;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fsnet.config.FSNetConfig;

/**
 * 网络模块入口: 应用启动时调用 init, 之后各接口才能使用缓存目录和公共参数
 */
public class FSNet {

    private static FSNet _instance;

    public static FSNet instance() {
        if (_instance == null) {
            synchronized (FSNet.class) {
                if (_instance == null) {
                    _instance = new FSNet();
                }
            }
        }
        return _instance;
    }

    private FSNet() {
    }

    public void init(Context context, String cacheDir, FSAppInfo appInfo, String udid, String mac) {
        FSNetConfig.init(context.getApplicationContext(), cacheDir, appInfo, udid, mac);
    }
}
