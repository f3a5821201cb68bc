/*
 * Static accessors for User-Agent pieces: the app version name from PackageUtil, Build.MODEL, the
 * fixed OS name "Android" and Build.VERSION.RELEASE.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;
import android.os.Build;

/**
 * User-Agent 用到的设备与应用信息。
 */
public class FSDeviceInfo {
    public static String getAppVersionName(Context context) {
        return PackageUtil.getVersionName(context);
    }

    public static String getBuildMODEL(Context context) {
        return Build.MODEL;
    }

    public static String getOSName() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
