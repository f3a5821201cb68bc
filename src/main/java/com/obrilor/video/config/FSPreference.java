package com.obrilor.video.config;

import android.content.Context;

/**
 * 播放 SDK 的配置入口：与应用共用 com.milavia.tv.fscommon.config.FSPreference。
 */
public class FSPreference {
    private static FSPreference instance;

    public static FSPreference getInstance() {
        if (instance == null) {
            instance = new FSPreference();
        }
        return instance;
    }

    public void init(Context context) {
        com.milavia.tv.fscommon.config.FSPreference.instance().init(context);
    }
}
