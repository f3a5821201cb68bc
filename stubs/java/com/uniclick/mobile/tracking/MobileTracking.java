// Stand-in for the Uniclick tracking SDK's MobileTracking: records nothing.
package com.uniclick.mobile.tracking;

import android.content.Context;

public class MobileTracking {

    private static final MobileTracking INSTANCE = new MobileTracking();

    public static MobileTracking getInstance(Context context) {
        return INSTANCE;
    }

    public void onExpose(String url) {
    }

    public void onClick(String url) {
    }
}
