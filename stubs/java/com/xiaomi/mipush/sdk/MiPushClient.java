// Stand-in for the Xiaomi push SDK's MiPushClient: no Xiaomi push service here, so registering and unregistering do nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
