/*
 * Config entry point for the play SDK; init forwards the context to the FSPlayPreference
 * singleton, which holds the preferences.
 */
package com.obrilor.video.config;

import android.content.Context;

import com.obrilor.playsdk.config.FSPlayPreference;

/**
 * 播放 SDK 的配置入口：初始化 SDK 的首选项 FSPlayPreference（下载数、清晰度等）。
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
        FSPlayPreference.getInstance().init(context);
    }
}
