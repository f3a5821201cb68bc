/*
 * Process-wide singleton over the private SharedPreferences file "obrilor_play", holding play and
 * download settings. init(context) must run before any get or put, because the SharedPreferences
 * reference stays null until then. Typed getters read keys defined by PreferenceID and parse that
 * entry's string default into the requested type. Setters write one key and commit synchronously.
 * update() fetches a strategy entity from the server asynchronously and stores the uc value and
 * the default play and download definitions.
 */
package com.obrilor.playsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSDasReq;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.entity.FSCRStrategyEntity;
import com.obrilor.video.logger.FSLogcat;

/**
 * 首选项控制器，管理在线播放、离线下载用户配置信息
 */
public class FSPlayPreference {
    private static final String PREF_OBRILOR = "obrilor_play";
    private final String TAG = "FSPlayPreference";
    /**
     * Created lazily by the first getInstance call, with no locking.
     */
    private static FSPlayPreference instance = null;
    private SharedPreferences sp = null;

    public static FSPlayPreference getInstance() {
        if (instance == null) {
            instance = new FSPlayPreference();
        }
        return instance;
    }

    /**
     * Must be called before any getter, setter or update callback; a later call replaces the
     * SharedPreferences reference.
     */
    public void init(Context context) {
        sp = context.getSharedPreferences(PREF_OBRILOR, Context.MODE_PRIVATE);
    }

    /**
     * Returns at once; the write happens later in the callback, which also needs init to have run.
     */
    public void update() {
        FSDas.getInstance().get(FSDasReq.PO_INIT, null, new FSHandler(this) {
            @Override
            public void onSuccess(SResp data) {
                try {
                    // Casts obj back to FSPlayPreference, the instance given to the handler's
                    // constructor. A cast failure or a null entity is caught and only logged.
                    FSPlayPreference preference = (FSPlayPreference) obj;
                    FSCRStrategyEntity csEntity = (FSCRStrategyEntity)data.getEntity();
                    // Each value is written only when the server sends it, so a missing field
                    // keeps the previously stored value or the enum default.
                    if (csEntity.getUc() != null) {
                        preference.putString(PreferenceID.PREF_UC, csEntity.getUc());
                    }
                    if (csEntity.getPlay() != null) {
                        preference.putString(PreferenceID.PREF_PLAY_DEFAULT_DEFINITION, csEntity.getPlay());
                    }
                    if (csEntity.getDownload() != null) {
                        preference.putString(PreferenceID.PREF_DOWNLOAD_DEFAULT_DEFINITION, csEntity.getDownload());
                    }
                } catch (Exception e) {
                    FSLogcat.e("FSHandler", e.getMessage());
                }
            }

            @Override
            public void onFailed(EResp data) {
                FSLogcat.e("FSHandler", data.getErrMsg());
            }
        });
    }

    /**
     * The default is parsed before the lookup, so it must be a valid int even when the key is
     * stored. PREF_P2P_MAX_DOWNLOAD_COUNT yields 3, while PREF_PLAY_DEFAULT_DEFINITION ("sd")
     * always throws NumberFormatException.
     */
    public int getInt(PreferenceID id) {
        return sp.getInt(id.getKey(), Integer.parseInt(id.getDefaultValue()));
    }

    public long getLong(PreferenceID id) {
        return sp.getLong(id.getKey(), Long.parseLong(id.getDefaultValue()));
    }

    public float getFloat(PreferenceID id) {
        return sp.getFloat(id.getKey(), Float.parseFloat(id.getDefaultValue()));
    }

    public String getString(PreferenceID id) {
        return sp.getString(id.getKey(), id.getDefaultValue());
    }

    /**
     * parseBoolean never throws; any default other than "true", ignoring case, becomes false.
     */
    public boolean getBoolean(PreferenceID id) {
        return sp.getBoolean(id.getKey(), Boolean.parseBoolean(id.getDefaultValue()));
    }

    /**
     * commit() writes to disk on the calling thread before returning. Reading the key later with a
     * getter of another type makes SharedPreferences throw ClassCastException.
     */
    public void putInt(PreferenceID id, int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(id.getKey(), value);
        editor.commit();
    }

    public void putLong(PreferenceID id, long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(id.getKey(), value);
        editor.commit();
    }

    public void putFloat(PreferenceID id, float value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(id.getKey(), value);
        editor.commit();
    }

    public void putString(PreferenceID id, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(id.getKey(), value);
        editor.commit();
    }

    public void putBoolean(PreferenceID id, boolean value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(id.getKey(), value);
        editor.commit();
    }

    /**
     * Each entry pairs a storage key with a default kept as a string. The caller must pick the
     * getter whose type matches that default and the stored value.
     */
    public enum PreferenceID {
        PREF_UPGRADE_DATABASE("pref_upgrade_database", "false"),
        // UC值
        PREF_UC("pref_uc", "99"),
        // 同时下载数量
        PREF_P2P_MAX_DOWNLOAD_COUNT("pref_p2p_max_download_count", "3"),
        // 默认播放清晰度
        PREF_PLAY_DEFAULT_DEFINITION("pref_play_default_definition", "sd"),
        // 默认下载清晰度
        PREF_DOWNLOAD_DEFAULT_DEFINITION("pref_download_default_definition", "sd");

        private String key;
        private String defaultValue;

        PreferenceID(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

    }
}
