/*
 * SDK-specific FSApp singleton that reorders the init arguments for the shared base class.
 */
package com.obrilor.video.config;

import android.content.Context;

/**
 * 播放 SDK 自己的应用信息（版本为 SDK 版本），实现见 com.milavia.tv.fscommon.config.FSApp。
 */
public class FSApp extends com.milavia.tv.fscommon.config.FSApp {
    private static FSApp instance;

    public static FSApp getInstance() {
        if (instance == null) {
            instance = new FSApp();
        }
        return instance;
    }

    /** SDK 的参数顺序：类型、合作方、版本 */
    @Override
    public void init(Context context, String type, String partner, String version, String fudid, String sid) {
        // Forwards the arguments as type, version, partner, swapping the positions of partner and
        // version in this method's signature.
        super.init(context, type, version, partner, fudid, sid);
    }
}
