// Stand-in for the TalkingData ad-tracking SDK's TalkingDataAppCpa: analytics calls record nothing but the last deep link handed in.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static String lastDeepLink;

    public static void init(Context context, String appId, String channel) {
    }

    public static void onLogin(String userId) {
    }

    public static void onReceiveDeepLink(String link) {
        lastDeepLink = link;
    }
}
