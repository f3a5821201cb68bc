/*
 * Single feed ad holding either an own ad, loaded into FSSRAdData, or a native gdtAd set through
 * setGDTAd. The description and material getters prefer gdtAd and fall back to the own data,
 * returning empty strings when neither is set. isImage and isVideo look only at the own data.
 * After the caller renders its view, bindAdToView hands fsAd and thirdAd to the inherited bindAd,
 * routes clicks and closes to the callback, and reports the show at once.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSADView;
import com.milavia.xm.ad.FSSRAdData;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;
import com.obrilor.video.entity.FSADAdEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * 单条信息流广告. 自有广告取到素材后onCreate, 由调用方渲染视图再bindAdToView; 三方广告带联盟的原生数据.
 */
public class FSFeedAD extends FSADView {
    public FSADAdEntity.AD fsAd;
    public FSSRAdData srAdData;
    public FSThirdAd thirdAd;
    public NativeUnifiedADData gdtAd;
    public FSFeedAdCallBack callBack;

    public FSFeedAD(Context context) {
        super(context);
    }

    public void load(FSADAdEntity.AD ad, final FSFeedAdCallBack callBack) {
        this.fsAd = ad;
        // The callback is stored before the request, so later clicks, closes and show reports
        // reach it.
        this.callBack = callBack;
        FSPhoneAd.requestMaterial(ad, new FSPhoneAd.RequestMaterialCallBack() {
            @Override
            public void onFailed() {
                callBack.onAdLoadedFail(2, "material load failed");
            }

            @Override
            public void onSuccess(FSADAdEntity.AD ad) {
                // srAdData is built from the ad passed to the success callback, while fsAd keeps
                // the ad passed in.
                srAdData = new FSSRAdData();
                srAdData.create(ad);
                callBack.onCreate(FSFeedAD.this);
            }
        });
    }

    /**
     * 三方联盟返回的原生广告
     */
    public void setGDTAd(FSThirdAd thirdAd, NativeUnifiedADData gdtAd, FSFeedAdCallBack callBack) {
        this.thirdAd = thirdAd;
        // thirdAd must not be null. srAdData is left as it was, so getFSAd can still return data
        // from an earlier load.
        this.fsAd = thirdAd.ad;
        this.gdtAd = gdtAd;
        this.callBack = callBack;
    }

    public NativeUnifiedADData getAd() {
        return gdtAd;
    }

    public FSSRAdData getFSAd() {
        return srAdData;
    }

    public String getDesc() {
        // gdtAd takes priority: with both set, gdtAd's description is returned.
        if (gdtAd != null) {
            return gdtAd.getDesc();
        }
        return srAdData == null ? "" : srAdData.getDesc();
    }

    public String getMaterial() {
        if (gdtAd != null) {
            return gdtAd.getImgUrl();
        }
        return srAdData == null ? "" : srAdData.getMaterial();
    }

    public boolean isImage() {
        // Always false for a third-party ad that has no own data.
        return srAdData != null && srAdData.isImage();
    }

    public boolean isVideo() {
        return srAdData != null && srAdData.isVideo();
    }

    @Override
    public void bindAdToView(View view, List<View> clickViews, Button closeBtn) {
        // The shorter overloads delegate with null layout params and a null close view.
        bindAdToView(view, clickViews, null, closeBtn, null);
    }

    @Override
    public void bindAdToView(View view, List<View> clickViews, FrameLayout.LayoutParams params, Button closeBtn) {
        bindAdToView(view, clickViews, params, closeBtn, null);
    }

    @Override
    public void bindAdToView(View view, List<View> clickViews, FrameLayout.LayoutParams params, Button closeBtn,
                             View closeView) {
        // The runnables read callBack when they fire, so clearing it in destroy stops them.
        bindAd(fsAd, thirdAd, view, clickViews, params, new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onClick();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onADCloseClicked();
                }
            }
        }, closeBtn, closeView);
        // The show report is sent synchronously, right after binding.
        if (callBack != null) {
            callBack.onADShow();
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
        callBack = null;
    }

    @Override
    public String getSkExtParam() {
        // Returns an empty string before load or setGDTAd.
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
