/*
 * Player-screen helpers built on FSPreference, display metrics and AudioManager: bottom style,
 * navigation-bar width, definition code and label, and audio focus.
 */
package com.milavia.tv.fscommon.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import com.milavia.tv.fscommon.config.FSPreference;

/**
 * 播放页工具：底部导航栏宽度、清晰度、音频焦点。
 */
public class FSPlayUtil {
    /** 底部导航样式（hot / small_hot / hot_small / small）：上次 A/B 结果（PREF_BOTTOM_STYLE） */
    public static String BOTTOM_STYLE = FSPreference.instance().getString(FSPreference.PrefID.PREF_BOTTOM_STYLE);

    /** 横屏时系统导航栏占去的宽度（真实宽度减可用宽度） */
    public static int getBottomStatusWidth(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Real width includes the bar and usable width excludes it, e.g. 2340 − 2210 = 130; a
        // negative difference is clamped to 0.
        return Math.max(real.widthPixels - usable.widthPixels, 0);
    }

    /** 用户选过的播放清晰度；没选过时为 null */
    public static String getDefinitionSelected() {
        // Passes null as the default instead of the PrefID default "tv", so an unset value stays
        // null.
        return FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION.name(), null);
    }

    /** 清晰度代码的显示名 */
    public static String getNameByCode(String code) {
        if ("tv".equals(code)) return "流畅";
        if ("dvd".equals(code)) return "标清";
        if ("hd".equals(code)) return "高清";
        if ("sdvd".equals(code)) return "超清";
        // Unknown codes are returned as given, and null becomes "".
        return code == null ? "" : code;
    }

    public static void requestAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // With a null listener, focus changes are never reported back.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
