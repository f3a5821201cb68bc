// Stand-in for the Baidu ad SDK's AdView: setting the app id keeps nothing.
package com.baidu.mobads;

import android.content.Context;

public class AdView {

    public static void setAppSid(Context context, String appSid) {
    }
}
