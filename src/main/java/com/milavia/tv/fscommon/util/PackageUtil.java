/*
 * Reads the running app's versionName from PackageManager, turning a null name or any lookup
 * exception into an empty string.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;

public class PackageUtil {
    /** 已安装包的 versionName；读不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
