/*
 * Own banner ad shown as a single stretched image. load fetches the material, decodes the file at
 * its path into the image and then calls onCreate, or reports code 2 on failure. Exposure is
 * reported whenever the loaded view is attached to a window. A tap reports the click, opens the ad
 * and notifies the callback.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.milavia.ad.FSAdCommon;
import com.milavia.xm.FSOpen;
import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSADView;
import com.milavia.xm.ad.callback.FSBannerAdCallBack;
import com.obrilor.video.entity.FSADAdEntity;

/**
 * 横幅广告: 显示素材图片, 点击打开广告; 显示到窗口时上报曝光
 */
public class FSBannerAD extends FSADView {
    public FSADAdEntity.AD fsAd;
    public ImageView imageView;
    public FSBannerAdCallBack callBack;

    public FSBannerAD(Context context) {
        super(context);
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two steps do not depend on callBack, so they still run after destroy; only
                // the notification is skipped.
                FSAdCommon.reportClicks(fsAd, macroEntity);
                FSOpen.OpenAd.getInstance().open(getContext(), fsAd);
                if (callBack != null) {
                    callBack.onClick();
                }
            }
        });
    }

    public void load(FSADAdEntity.AD ad, final FSBannerAdCallBack callBack) {
        this.fsAd = ad;
        this.callBack = callBack;
        FSPhoneAd.requestMaterial(ad, new FSPhoneAd.RequestMaterialCallBack() {
            @Override
            public void onFailed() {
                callBack.onAdLoadedFail(2, "material load failed");
            }

            @Override
            public void onSuccess(FSADAdEntity.AD ad) {
                // The material from the success callback is read as a local file path. If it
                // cannot be decoded, decodeFile returns null and the image is cleared.
                imageView.setImageBitmap(BitmapFactory.decodeFile(ad.getMaterial()));
                callBack.onCreate(FSBannerAD.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so detaching and reattaching the same view reports exposure
        // again. Before load or after destroy, nothing is reported.
        if (fsAd != null && callBack != null) {
            FSAdCommon.reportExposes(fsAd, this);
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
        // Clearing the callback also stops exposure reports on later attaches.
        callBack = null;
        removeAllViews();
    }

    @Override
    public String getSkExtParam() {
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
