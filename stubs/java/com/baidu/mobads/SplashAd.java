// Stand-in for the Baidu ad SDK's SplashAd: on creation shows one plain splash ad made from its place
// id in the parent, on the main looper, for five seconds (fails without a place id).
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * This stub builds its splash view from the constructor arguments alone and sends no network
 * request, unlike the Baidu SDK, which fetches the ad from its servers.
 */
public class SplashAd {

    private static final long SHOW_MS = 5000L;

    public SplashAd(final Context context, final ViewGroup parent, final SplashAdListener listener,
                    final String adPlaceId, final boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onAdFailed("no ad: the request has no place id");
                    return;
                }
                TextView view = new TextView(context);
                view.setText("Splash ad " + adPlaceId);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.DKGRAY);
                if (canClick) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClick();
                        }
                    });
                }
                parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, SHOW_MS);
            }
        });
    }
}
