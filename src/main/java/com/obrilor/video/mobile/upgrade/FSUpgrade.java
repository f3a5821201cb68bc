/*
 * Keeps in preferences the SDK version name that last ran; upgrade compares it with the current
 * name and, on a difference, logs the move and stores the new name.
 */
package com.obrilor.video.mobile.upgrade;

import com.milavia.tv.fscommon.config.FSPreference;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.logger.FSLogcat;

/**
 * 记录写下本地数据的 SDK 版本；版本变化时记日志并更新记录。
 */
public class FSUpgrade {
    private static final String KEY_SDK_VERSION = "sdk_version";

    public static void upgrade() {
        String last = FSPreference.instance().getString(KEY_SDK_VERSION, "");
        // Equal names do nothing, so repeated calls at one version write nothing.
        if (!FSSDKVersion.SDK_VERSION_NAME.equals(last)) {
            FSLogcat.i("FSUpgrade", "sdk data from version '" + last + "' to " + FSSDKVersion.SDK_VERSION_NAME);
            FSPreference.instance().putString(KEY_SDK_VERSION, FSSDKVersion.SDK_VERSION_NAME);
        }
    }
}
