/*
 * Time helpers: the current year as text, and a millisecond duration formatted as a clock string.
 */
package com.milavia.tv.fscommon.util;

import java.util.Calendar;
import java.util.Locale;

public class FSTime {
    public static String getCurrentYearString() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** 毫秒 → mm:ss，满一小时为 hh:mm:ss */
    public static String getFormatTimeStr(int millis) {
        int total = Math.max(millis, 0) / 1000;
        // E.g. 3725000 ms gives 3725 s, so h=1, m=2, s=5 and the result is "01:02:05"; 65000 ms
        // gives "01:05", and negative values become "00:00".
        int h = total / 3600, m = total % 3600 / 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
