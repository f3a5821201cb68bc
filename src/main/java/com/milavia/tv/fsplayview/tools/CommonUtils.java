/*
 * Thin static wrappers that pass time formatting and screen size queries straight to FSTime and
 * FSScreen.
 */
package com.milavia.tv.fsplayview.tools;

import android.content.Context;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.util.FSTime;

public class CommonUtils {
    /**
     * 毫秒转 mm:ss，满一小时为 hh:mm:ss
     */
    public static String convertTime(int msec) {
        return FSTime.getFormatTimeStr(msec);
    }

    public static int getScreenWidth(Context context) {
        return FSScreen.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return FSScreen.getScreenHeight(context);
    }
}
