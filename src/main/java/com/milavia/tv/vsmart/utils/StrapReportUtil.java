/*
 * Reports app startup through STAT.reportStrap and sends another report on each later calendar
 * day. init marks the start time, and reportStrap sends the time elapsed since then and stores
 * when it reported. recheckReportStrap, at most every 30 minutes, sends a report when the stored
 * time falls on an earlier day.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;

public class StrapReportUtil {
    public static long mStartTime;
    static long lastCheckTime;

    private static final long CHECK_INTERVAL = 30 * 60 * 1000;

    public static long mStartDuration;
    public static boolean mBootComplete;

    public static void init() {
        mStartTime = System.currentTimeMillis();
    }

    public static void recheckReportStrap() {
        // lastCheckTime starts at 0, so the first call always goes on to the day check.
        if (System.currentTimeMillis() - lastCheckTime < CHECK_INTERVAL) return;
        long preDate = FSPreference.instance().getLong(FSPreference.PrefID.PREF_REPORT_STRAP_TIME);
        // Days are whole days since the epoch in UTC, so the day changes at UTC midnight; a stored
        // 0, meaning never reported, stays 0 and forces a report.
        preDate = millisToDay(preDate);
        long curDate = millisToDay(System.currentTimeMillis());
        if (curDate - preDate > 0) {
            reportStrap("no", "1", FSVPlusApp.mFSVPlusApp);
        }
        lastCheckTime = System.currentTimeMillis();
    }

    public static void reportStrap(String str, String from, Context context) {
        // The duration is computed on the first report only and reused afterwards, so later
        // reports repeat the startup time.
        if (mStartDuration == 0)
            mStartDuration = System.currentTimeMillis() - mStartTime;
        STAT.instance().reportStrap(str, mStartDuration + "", from, context);

        FSPreference.instance().putLong(FSPreference.PrefID.PREF_REPORT_STRAP_TIME, System.currentTimeMillis());
    }

    private static long millisToDay(long millis) {
        if (millis == 0) return 0;
        return millis / 1000 / 60 / 60 / 24;
    }
}
