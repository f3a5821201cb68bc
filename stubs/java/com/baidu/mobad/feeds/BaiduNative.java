// Stand-in for the Baidu ad SDK's BaiduNative: a request answers on the main looper with one native ad made
// from the ad place id, or "no ad" without one.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode code);
    }

    private final String adPlaceId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                } else {
                    listener.onNativeLoad(Collections.<NativeResponse>singletonList(new Response(adPlaceId)));
                }
            }
        });
    }

    /** The native ad answered for an ad place; the app reads none of its members. */
    static class Response implements NativeResponse {
        private final String adPlaceId;

        Response(String adPlaceId) {
            this.adPlaceId = adPlaceId;
        }

        @Override
        public String toString() {
            return "Baidu native ad of place " + adPlaceId;
        }
    }
}
