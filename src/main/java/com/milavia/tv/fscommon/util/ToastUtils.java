/*
 * Thin wrappers that show a Toast from a string or a string resource id, at the short duration
 * unless a duration is passed.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration goes straight to Toast, for example Toast.LENGTH_LONG.
     */
    public static void toast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
