/*
 * Reads the app's label and package name from a Context.
 */
package com.obrilor.video.util;

import android.content.Context;

public class FSCompleteDeviceInfo {
    /** 应用名（label）；读不到时为 "" */
    public static String getAPPName(Context context) {
        try {
            // Any exception or a null label yields "" rather than propagating.
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
