/*
 * One feed item holding either an own ad or a third-party native ad. load fetches the own ad's
 * material and wraps it in FSSRAdData before reporting success. setThirdAd instead stores the
 * third-party wrapper and whichever native response is present, and takes fsAd from it. The caller
 * renders its own layout. Then bindAdToView passes fsAd and thirdAd to the inherited bindAd,
 * routes clicks and closes to the event listener, and at once reports render success and exposure.
 * destroy removes the child views and drops the listener.
 */
package com.milavia.xm.ad.adview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.kwad.sdk.api.KsNativeAd;
import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSADView;
import com.milavia.xm.ad.FSSRAdData;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.listener.FSADEventListener;
import com.obrilor.video.entity.FSADAdEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * 信息流中的一条广告: 自有广告(素材已下载)或三方联盟的原生广告. 调用方渲染视图后bindAdToView, 即渲染成功并曝光.
 */
public class FSMultiADView extends FSADView {

    /**
     * Result of load: this view on material success, or code 2 on failure.
     */
    public interface FSMultiFeedADViewCallBack {
        void onLoadSuccess(FSMultiADView view);

        void onLoadFail(int code, String msg);
    }

    public FSADAdEntity.AD fsAd;
    public FSSRAdData srAdData;
    public FSThirdAd thirdAd;
    public NativeUnifiedADData gdtAd;
    public NativeResponse bdAd;
    public KsNativeAd ksAd;
    public FSADEventListener eventListener;
    /**
     * A position stored for the caller; nothing here reads it except getPoint.
     */
    public int point;
    public boolean mute;

    public FSMultiADView(Context context) {
        super(context);
    }

    public void load(FSADAdEntity.AD ad, final FSMultiFeedADViewCallBack callBack) {
        this.fsAd = ad;
        // srAdData is built from the ad passed to the success callback, while fsAd keeps the ad
        // passed in.
        FSPhoneAd.requestMaterial(ad, new FSPhoneAd.RequestMaterialCallBack() {
            @Override
            public void onFailed() {
                callBack.onLoadFail(2, "material load failed");
            }

            @Override
            public void onSuccess(FSADAdEntity.AD ad) {
                srAdData = new FSSRAdData();
                srAdData.create(ad);
                callBack.onLoadSuccess(FSMultiADView.this);
            }
        });
    }

    /**
     * 三方联盟的原生广告, 三种之一不为空
     */
    public void setThirdAd(FSThirdAd thirdAd, NativeUnifiedADData gdtAd, NativeResponse bdAd, KsNativeAd ksAd) {
        this.thirdAd = thirdAd;
        // thirdAd must not be null. fsAd is taken from it so that getSkExtParam and bindAd see the
        // third-party ad's entry.
        this.fsAd = thirdAd.ad;
        this.gdtAd = gdtAd;
        this.bdAd = bdAd;
        this.ksAd = ksAd;
    }

    public void setFSADEventListener(FSADEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * 自有广告的数据, 三方广告时为null
     */
    public FSSRAdData getFSAD() {
        // A set thirdAd hides srAdData, even srAdData filled by an earlier load.
        return thirdAd == null ? srAdData : null;
    }

    public NativeUnifiedADData getGDTAD() {
        return gdtAd;
    }

    public NativeResponse getBDAD() {
        return bdAd;
    }

    public KsNativeAd getKSAD() {
        return ksAd;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        // Only gdtAd receives the mute flag; for bdAd and ksAd it is only stored.
        if (gdtAd != null) {
            gdtAd.setVideoMute(mute);
        }
    }

    @Override
    public void bindAdToView(View view, List<View> clickViews, Button closeBtn) {
        // Both shorter overloads fill the missing layout params and close view with null and
        // delegate to the five-argument form.
        bindAdToView(view, clickViews, null, closeBtn, null);
    }

    @Override
    public void bindAdToView(View view, List<View> clickViews, FrameLayout.LayoutParams params, Button closeBtn) {
        bindAdToView(view, clickViews, params, closeBtn, null);
    }

    @Override
    public void bindAdToView(View view, List<View> clickViews, FrameLayout.LayoutParams params, Button closeBtn,
                             View closeView) {
        // The runnables read eventListener when they run. A listener set after binding therefore
        // takes effect, and one cleared by destroy stops them.
        bindAd(fsAd, thirdAd, view, clickViews, params, new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADCloseClicked();
                }
            }
        }, closeBtn, closeView);
        // Render success, then exposure, fire synchronously once bindAd returns.
        if (eventListener != null) {
            eventListener.onRenderSuccess();
            eventListener.onADExposed();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
        removeAllViews();
        eventListener = null;
    }

    @Override
    public String getSkExtParam() {
        // Returns an empty string until load or setThirdAd gives fsAd a value.
        return fsAd == null ? "" : fsAd.getSkExt();
    }

    @Override
    public void setADNoticeTextColor(int color) {
    }

    @Override
    public void setADTitleTextColor(int color) {
    }

    @Override
    public void setADDescTextColor(int color) {
    }
}
