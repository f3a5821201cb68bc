/*
 * Reads this app's version name from PackageManager using its own package name, returning "" when
 * the lookup throws NameNotFoundException.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的安装信息
 */
public class FSAppInformation {

    /** 版本名，取不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
