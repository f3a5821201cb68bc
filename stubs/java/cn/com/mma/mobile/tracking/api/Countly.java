// Stand-in for the MMA tracking SDK's Countly: records nothing.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

public class Countly {

    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
    }

    public void onExpose(String url) {
    }

    public void onClick(String url) {
    }
}
