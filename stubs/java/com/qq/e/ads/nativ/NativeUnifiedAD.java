// Stand-in for the GDT (Tencent) ad SDK's NativeUnifiedAD: a load answers on the main looper with the number of
// native ads asked for (at least one), each made from the position id: title and description naming it, a big
// picture and a list of three on the stand-in server's img.adnet.example, pattern type 1 (picture and two
// texts). A request without a position id answers "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeUnifiedAD {

    static final String IMAGES = "http://img.adnet.example/gdt/";

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad: the request has no posId"));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int n = 1; n <= Math.max(count, 1); n++) {
                    ads.add(new Data(posId, n));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    /** One native ad: the n-th answered for a position. A picture ad has no video to play or mute. */
    static class Data implements NativeUnifiedADData {
        private final String posId;
        private final int n;
        private final String images;

        Data(String posId, int n) {
            this.posId = posId;
            this.n = n;
            this.images = IMAGES + Uri.encode(posId) + "/" + n;
        }

        @Override
        public String getTitle() {
            return "GDT ad " + posId + " #" + n;
        }

        @Override
        public String getDesc() {
            return "Native ad " + n + " of position " + posId;
        }

        @Override
        public String getImgUrl() {
            return images + ".png";
        }

        @Override
        public List<String> getImgList() {
            return Arrays.asList(images + "_1.png", images + "_2.png", images + "_3.png");
        }

        @Override
        public int getAdPatternType() {
            return 1;
        }

        @Override
        public int getECPMLevel() {
            return -1;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public void setVideoMute(boolean mute) {
        }

        @Override
        public void startVideo() {
        }

        @Override
        public void pauseVideo() {
        }
    }
}
