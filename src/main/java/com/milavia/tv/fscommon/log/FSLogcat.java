/*
 * Static logging front end over android.util.Log. Debug-level calls depend on the mutable DEBUG
 * flag, while warning, error and r_v calls do not, and the tagless overloads log under "FSLogcat".
 * It also declares the Issue data type and the IssuesCallback result interface.
 */
package com.milavia.tv.fscommon.log;

import android.util.Log;

import java.util.ArrayList;

/**
 * android.util.Log 的封装：DEBUG 为 false 时 v/d/i 不输出，w/e 总是输出。
 */
public class FSLogcat {
    /**
     * Public and writable, so any code can switch debug-level output off at run time; it starts
     * enabled.
     */
    public static boolean DEBUG = true;

    private static final String TAG = "FSLogcat";

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.d(tag, msg, tr);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.i(tag, msg, tr);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** 播放流程日志（release 也输出） */
    public static void r_v(String msg) {
        // Ignores DEBUG and uses the shared "FSLogcat" tag rather than a caller's tag.
        Log.v(TAG, msg);
    }

    /** 反馈页的已知问题 */
    public static class Issue {
        /**
         * These fields have no setters here and are exposed read-only through the getters below.
         */
        private String title;
        private String reproducePrompt;

        public String getTitle() {
            return title;
        }

        public String getReproducePrompt() {
            return reproducePrompt;
        }
    }

    public interface IssuesCallback {
        void onSuccess(ArrayList<Issue> results);

        void onFailed(String errmsg);
    }
}
