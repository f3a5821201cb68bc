// Stand-in for the Kuaishou ad SDK's KsLoadManager: answers a splash load, and a native load with one native ad
// (a scene asks for one), on the main looper, made from the placement id: product name and description naming it,
// one picture on the stand-in server's img.adnet.example. An error without a placement id.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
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
                if (scene == null || scene.posId <= 0) {
                    listener.onError(40003, "no ad: the request has no posId");
                } else {
                    listener.onNativeAdLoad(Collections.<KsNativeAd>singletonList(new NativeAd(scene.posId)));
                }
            }
        });
    }

    /** The native ad answered for a placement. */
    static class NativeAd implements KsNativeAd {
        private final long posId;

        NativeAd(long posId) {
            this.posId = posId;
        }

        @Override
        public String getProductName() {
            return "Kuaishou ad " + posId;
        }

        @Override
        public String getAdDescription() {
            return "Native ad of placement " + posId;
        }

        @Override
        public List<KsImage> getImageList() {
            return Collections.singletonList(new KsImage("http://img.adnet.example/ks/" + posId + ".png"));
        }
    }
}
