/*
 * Static helpers over Android services: reading application meta-data for channel values, fetching
 * a last known location, hiding the soft keyboard and testing a list for emptiness. getChannel and
 * getBDChannel both go through findMetaAppString, and the lookup helpers turn failures into a
 * default ("", "0", false or null) instead of throwing.
 */
package com.milavia.tv.fscommon.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class Utils {
    /** 渠道号所在的 meta-data */
    private static final String META_CHANNEL = "CHANNEL";
    /**
     * Returned by getChannel when CHANNEL is missing or its value is empty.
     */
    private static final String DEFAULT_CHANNEL = "0";
    private static final String BD_CHANNEL = "baidu";

    /**
     * 读 manifest 中 application 的 meta-data。asString 为 true 时数值也按字符串返回；
     * 为 false 时只接受字符串值。没有时返回 ""。
     */
    public static String findMetaAppString(Context context, String key, boolean asString) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            // With asString false, an Integer meta-data value such as 5 yields ""; with asString
            // true it becomes "5" through String.valueOf.
            if (value == null || (!asString && !(value instanceof String))) {
                return "";
            }
            return String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /** 数字渠道号（meta-data CHANNEL），未配置时为 "0" */
    public static String getChannel(Context context) {
        String channel = findMetaAppString(context, META_CHANNEL, true);
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    /** 友盟渠道为百度时走百度更新 */
    public static boolean getBDChannel(Context context) {
        // UMENG_CHANNEL is read as a string and compared ignoring case, so a missing key yields ""
        // and therefore false.
        return BD_CHANNEL.equalsIgnoreCase(findMetaAppString(context, "UMENG_CHANNEL", true));
    }

    /** 最近一次已知位置；没有权限或没有位置时为 null */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            // The network provider is tried first, and GPS only when it has no fix; without
            // location permission the call throws and the catch returns null.
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    public static void hideSoftInputWindow(Activity activity) {
        // The focused view's window token is needed; with nothing focused the keyboard is left as
        // it is.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmptyArray(List<?> list) {
        // null counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }
}
