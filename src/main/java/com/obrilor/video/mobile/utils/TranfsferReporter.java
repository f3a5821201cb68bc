/*
 * Writes each playback report string to the debug log under one tag, prefixed by its kind
 * (fbuffer, dbuffer or playtm); nothing is sent or stored elsewhere.
 */
package com.obrilor.video.mobile.utils;

import com.obrilor.video.logger.FSLogcat;

/**
 * 播放统计（首次缓冲、拖动缓冲、播放时长）转交给传输层的日志。
 * 统计本身已由应用的 STAT 上报，这里只记下交给传输层的那一份。
 */
public class TranfsferReporter {
    private static final String TAG = "TranfsferReporter";

    public static void reportFBuffer(String report) {
        FSLogcat.d(TAG, "fbuffer: " + report);
    }

    public static void reportDBuffer(String report) {
        FSLogcat.d(TAG, "dbuffer: " + report);
    }

    public static void reportPlayTM(String report) {
        FSLogcat.d(TAG, "playtm: " + report);
    }
}
