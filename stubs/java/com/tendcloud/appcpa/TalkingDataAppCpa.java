// Stand-in for the TalkingData ad-tracking SDK's TalkingDataAppCpa: analytics calls record nothing.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static void init(Context context, String appId, String channel) {
    }

    public static void onLogin(String userId) {
    }

    public static void onReceiveDeepLink(String link) {
    }
}
