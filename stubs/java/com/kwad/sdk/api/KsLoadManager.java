// Stand-in for the Kuaishou ad SDK's KsLoadManager: answers a splash load on the main looper from the request;
// the app can't show a native ad, so a native load answers "no ad".
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class KsLoadManager {

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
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

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(40003, "no ad for position " + scene.posId);
            }
        });
    }
}
