package com.milavia.xm.ad.bdadview;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSSplashAD;

/**
 * 百度开屏: 广告显示在本视图的容器中, 自带跳过按钮. 结束或跳过时onClose, 无广告时onAdLoadedFail.
 */
public class FSBDSplashView extends FSSplashAD implements SplashAdListener {
    public static final String TAG = "FSBDSplashView";
    public Activity activity;
    public FrameLayout splashContainer;
    public TextView skipTextView;
    public FSSplashAdCallBack callBack;
    public FSThirdAd thirdAd;
    public String skipFlag;
    public String appId;
    public String posId;
    public boolean closed;

    public FSBDSplashView(@NonNull Activity activity, String skip, String appId, String posId, FSSplashAdCallBack callBack) {
        super(activity);
        this.activity = activity;
        this.skipFlag = skip;
        this.appId = appId;
        this.posId = posId;
        this.callBack = callBack;
        Log.i(TAG, "mAppid:" + appId + " mPosid:" + posId);
        initView();
    }

    public void initView() {
        AdView.setAppSid(activity, appId);
        splashContainer = new FrameLayout(getContext());
        addView(splashContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipTextView = new TextView(getContext());
        skipTextView.setText("跳过");
        skipTextView.setTextColor(Color.WHITE);
        skipTextView.setBackgroundColor(0x99000000);
        skipTextView.setPadding(24, 12, 24, 12);
        skipTextView.setVisibility(View.INVISIBLE);
        addView(skipTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        skipTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        callBack.onCreate(this);
    }

    public void setFSThirdAd(FSThirdAd thirdAd) {
        this.thirdAd = thirdAd;
    }

    public void load() {
        new SplashAd(activity, splashContainer, this, posId, true);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (thirdAd != null) {
            thirdAd.onADEnd(this);
        }
        callBack.onClose();
    }

    @Override
    public void onAdPresent() {
        callBack.onAdLoadSuccess();
        if (thirdAd != null) {
            thirdAd.onADStart(this);
            thirdAd.onADExposuer(this);
        }
        callBack.onADShow();
        if ("1".equals(skipFlag) && thirdAd != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipTextView.setVisibility(View.VISIBLE);
                }
            }, thirdAd.getSkLate());
        } else {
            skipTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdDismissed() {
        close();
    }

    @Override
    public void onAdFailed(String reason) {
        callBack.onAdLoadedFail(1, reason);
    }

    @Override
    public void onAdClick() {
        if (thirdAd != null) {
            thirdAd.onADClick();
        }
        callBack.onClick();
    }

    @Override
    public void setSkipViewContent(String content) {
        skipTextView.setText(content);
    }

    @Override
    public void setSkipViewSize(int size) {
        skipTextView.setTextSize(size);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
        closed = true;
        removeAllViews();
    }

    @Override
    public String getSkExtParam() {
        return thirdAd == null ? "" : thirdAd.getSkExt();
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
