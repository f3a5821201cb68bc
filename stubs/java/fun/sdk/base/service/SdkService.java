// Stand-in for the fun.sdk base library's SdkService (the play SDK's service): init and start do nothing.
package fun.sdk.base.service;

import android.content.Context;

public class SdkService {

    private static final SdkService INSTANCE = new SdkService();

    public static SdkService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void start() {
    }
}
