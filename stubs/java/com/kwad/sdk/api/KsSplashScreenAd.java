// Stand-in for the Kuaishou ad SDK's KsSplashScreenAd: one plain splash ad made from its position id.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onSkippedAd();
    }

    private static final long SHOW_MS = 5000L;

    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    // The view reports the show once attached, and its end when the countdown runs out.
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                listener.onAdShowStart();
            }
        };
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                listener.onAdShowEnd();
            }
        };
        // The view has no skip control, so this stub never calls onSkippedAd or onAdShowError. The
        // Kuaishou SDK's splash view does show a skip button, which reports onSkippedAd.
        TextView view = new TextView(context);
        view.setText("Splash ad " + posId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(start);
                handler.postDelayed(end, SHOW_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(start);
                handler.removeCallbacks(end);
            }
        });
        return view;
    }
}
