/*
 * Wraps one private SharedPreferences file in a lazily created singleton. Each typed getter reads
 * the key named after a PrefID constant and falls back to the default stored in that constant.
 * Each putter writes that key asynchronously with apply. init must run once with any Context
 * before values persist, and the String-keyed overloads let callers supply their own default.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（SharedPreferences），键为 PrefID 的名字，未写入时返回 PrefID 的默认值。
 * init 之前的读取返回默认值，写入被忽略。
 */
public class FSPreference {
    private static final String PREF_NAME = "fs_preference";

    /**
     * The Java type of each constant's default decides which accessor may read it: Long defaults
     * go with getLong, Boolean defaults with getBoolean, and String defaults with getString.
     */
    public enum PrefID {
        PREF_AD_CONFIG_UPDATE_TM(0L),
        PREF_AD_DELIVER_FPV("http://ad.vendor.example/deliver/APE_FPV"),
        PREF_AD_DELIVER_LP("http://ad.vendor.example/deliver/APE_LP"),
        PREF_AD_DELIVER_PPV("http://ad.vendor.example/deliver/APE_PPV"),
        PREF_AD_DELIVER_TIP("http://ad.vendor.example/deliver/APE_TIP"),
        PREF_AD_LAUNCH_PIC(""),
        PREF_AD_MMA(""),
        PREF_AD_PRELOAD_MAT("http://ad.vendor.example/preload"),
        PREF_AD_TIPS(""),
        PREF_AGREE_CONFIRMED(false),
        PREF_AUTO_DOWNLOAD_SWITCH(false),
        PREF_BOTTOM_STYLE("hot"),
        PREF_CHECK_DOWNLOAD_PATH(false),
        PREF_CONFIG_LAST_UPDATE_TIME(0L),
        PREF_CREDIT_COMMENT_NUM(""),
        PREF_CREDIT_DOWNLOAD_NUM(""),
        PREF_CREDIT_LIKE_NUM(""),
        PREF_CREDIT_LOGIN_NUM(""),
        PREF_CREDIT_OPEN_NUM(""),
        PREF_CREDIT_PICK_NUM(""),
        PREF_CREDIT_PLAY_NUM(""),
        PREF_CREDIT_PUSH_NUM(""),
        PREF_CREDIT_REGISTER_NUM(""),
        PREF_CREDIT_SHARE_NUM(""),
        PREF_CREDIT_SUBSCRIBE_NUM(""),
        PREF_DOWNLOAD_DEFAULT_DEFINITION("tv"),
        PREF_DOWNLOAD_ONLY_LESS_256(false),
        PREF_DOWNLOAD_ONLY_UNDER_WIFI(true),
        PREF_DOWNLOAD_SHOW_MOBIL_DIALOG(true),
        PREF_DOWNLOAD_SHOW_MOBIL_TOAST(true),
        PREF_HOT_PLAY_MODE("next"),
        PREF_INTEREST_BEGIN(0L),
        PREF_INTEREST_ITEMS(""),
        PREF_MAC("000000000000"),
        PREF_MEDIA_DIR(""),
        PREF_NUM_OF_DOWNLOAD_MEANWHILE("5"),
        PREF_OPEN_HOT_PLAY_ACTIVITY_ALREADY(false),
        PREF_PLAY_DEFAULT_DEFINITION("tv"),
        PREF_REPORT_FUDID(false),
        PREF_REPORT_STRAP_TIME(0L),
        PREF_SEARCH_HISTORY(""),
        PREF_USER_FIRST_LAUNCH(true),
        PREF_USER_ID(""),
        PREF_USER_INFO(""),
        PREF_USER_NAME_SUCCESS(""),
        PREF_USER_TOKEN(""),
        PREF_VISIT_DOWNLOAD(0L),
        PREF_WORK_DIR("");

        /**
         * The default is cast at read time, so calling an accessor of the wrong type, such as
         * getLong on PREF_USER_ID, throws ClassCastException.
         */
        private final Object defValue;

        PrefID(Object defValue) {
            this.defValue = defValue;
        }
    }

    private static FSPreference _instance;

    /**
     * Lazily creates the single instance under the class lock; creation does not touch storage,
     * which init attaches separately.
     */
    public static FSPreference instance() {
        if (_instance == null) {
            synchronized (FSPreference.class) {
                if (_instance == null) {
                    _instance = new FSPreference();
                }
            }
        }
        return _instance;
    }

    private SharedPreferences sp;

    private FSPreference() {
    }

    public void init(Context context) {
        // Uses the application context so the stored SharedPreferences does not hold on to an
        // Activity passed in; calling init again points at the same named file.
        sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(PrefID id) {
        // Routes through the String-keyed overload with the enum name as the key, e.g.
        // PREF_BOTTOM_STYLE with the default "hot".
        return getString(id.name(), (String) id.defValue);
    }

    public String getString(String key, String defValue) {
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public void putString(PrefID id, String value) {
        putString(id.name(), value);
    }

    public void putString(String key, String value) {
        // apply queues the disk write and returns at once; the new value is visible to getters
        // immediately.
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(PrefID id) {
        return sp == null ? (Boolean) id.defValue : sp.getBoolean(id.name(), (Boolean) id.defValue);
    }

    public void putBoolean(PrefID id, boolean value) {
        if (sp != null) sp.edit().putBoolean(id.name(), value).apply();
    }

    public long getLong(PrefID id) {
        return sp == null ? (Long) id.defValue : sp.getLong(id.name(), (Long) id.defValue);
    }

    public void putLong(PrefID id, long value) {
        if (sp != null) sp.edit().putLong(id.name(), value).apply();
    }
}
