// Stand-in for the Xiaomi push SDK's Logger: the client logs nothing, so the sink is not kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
