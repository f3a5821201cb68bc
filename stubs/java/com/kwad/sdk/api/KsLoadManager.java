// Stand-in for the Kuaishou ad SDK's KsLoadManager: answers a splash load on the main looper from the request.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class KsLoadManager {

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scene == null || scene.posId <= 0) {
                    listener.onError(-1, "no ad: the request has no posId");
                } else {
                    listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
                }
            }
        });
    }
}
