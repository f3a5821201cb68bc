/*
 * Records the application context and channel for the toolkit SDK in static fields.
 */
package com.obrilor.toolkits.android.tksdk;

import android.content.Context;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * 工具 SDK 入口：记下应用上下文与渠道。可反复调用（SDK 每小时调用一次），以最后一次为准。
 */
public class SDKInit {
    private static Context sContext;
    private static String sChannel;

    public static synchronized void initialize(Context context, String channel, Object listener) {
        // Keeps the application context rather than the caller's component; a null context clears
        // the stored one.
        sContext = context == null ? null : context.getApplicationContext();
        sChannel = channel;
        FSLogcat.d("SDKInit", "initialize channel=" + channel);
    }
}
