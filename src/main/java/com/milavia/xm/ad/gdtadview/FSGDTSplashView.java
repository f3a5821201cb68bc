package com.milavia.xm.ad.gdtadview;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSSplashAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * 优量汇开屏: 广告显示在本视图的容器中, 自带跳过按钮. 结束或跳过时onClose, 无广告时onAdLoadedFail.
 */
public class FSGDTSplashView extends FSSplashAD implements SplashADListener {
    public static final String TAG = "FSGDTSplashView";
    public static final String SKIP_TEXT_FORMAT = "点击跳过 %d";
    public Activity activity;
    public FrameLayout splashContainer;
    public TextView skipTextView;
    public FSSplashAdCallBack callBack;
    public FSThirdAd thirdAd;
    public boolean skipTextSet = false;
    public String skipTextFormat = "";
    public String skipFlag;
    public String appId;
    public String posId;
    public boolean isTypeFive;
    public String requestId;
    public String fsadId;
    public boolean closed;

    public FSGDTSplashView(@NonNull Activity activity, String skip, String appId, String posId, boolean isTypeFive,
                           String requestId, String fsadId, FSSplashAdCallBack callBack) {
        super(activity);
        this.activity = activity;
        this.skipFlag = skip;
        this.appId = appId;
        this.posId = posId;
        this.isTypeFive = isTypeFive;
        this.requestId = requestId;
        this.fsadId = fsadId;
        this.callBack = callBack;
        Log.i(TAG, "mAppid:" + appId + " mPosid:" + posId + " requestId:" + requestId);
        initView();
    }

    public void initView() {
        GDTADManager.getInstance().initWith(activity, appId);
        splashContainer = new FrameLayout(getContext());
        addView(splashContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipTextView = new TextView(getContext());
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
        if (thirdAd != null && !TextUtils.isEmpty(thirdAd.getSkOeent())) {
            skipTextFormat = thirdAd.getSkOeent() + " %d";
        }
    }

    public void load() {
        new SplashAD(activity, posId, this, 0).fetchAndShowIn(splashContainer);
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
    public void onADDismissed() {
        close();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.v(TAG, "onNoAD " + error.getErrorCode() + " " + error.getErrorMsg());
        callBack.onAdLoadedFail(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADPresent() {
        callBack.onAdLoadSuccess();
        if (thirdAd != null) {
            thirdAd.onADStart(this);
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
    public void onADClicked() {
        if (thirdAd != null) {
            thirdAd.onADClick();
        }
        callBack.onClick();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (!skipTextSet) {
            String format = TextUtils.isEmpty(skipTextFormat) ? SKIP_TEXT_FORMAT : skipTextFormat;
            skipTextView.setText(String.format(Locale.getDefault(), format, (int) Math.ceil(millisUntilFinished / 1000.d)));
        }
        callBack.onAdsTimeUpdate((int) millisUntilFinished);
    }

    @Override
    public void onADExposure() {
        if (thirdAd != null) {
            thirdAd.onADExposuer(this);
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void setSkipViewContent(String content) {
        skipTextView.setText(content);
        skipTextSet = true;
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
