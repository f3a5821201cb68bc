/*
 * Shared base for third-party splash views. It builds a full-size container for the SDK's splash
 * and a corner skip label, and turns the SDK's show, click and end events into FSSplashAdCallBack
 * calls and FSThirdAd reports. A subclass must call addSplashViews before it touches
 * splashContainer or skipTextView, because every skip method uses the label. The closed flag lets
 * close report onADEnd and onClose at most once, whether the end comes from the skip label or from
 * the subclass. destroy sets the flag too, so a close after it reports nothing.
 */
package com.milavia.xm.ad.fsadview;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;

/**
 * 第三方开屏(百度/优量汇)共用部分: 广告容器, 跳过按钮及其显示, 关闭与点击.
 */
public abstract class FSThirdSplashView extends FSSplashAD {
    public Activity activity;
    public FrameLayout splashContainer;
    public TextView skipTextView;
    public FSSplashAdCallBack callBack;
    public FSThirdAd thirdAd;
    public String skipFlag;
    public String appId;
    public String posId;
    /**
     * Set by the first close or by destroy, and never cleared; it stops repeated end reports.
     */
    public boolean closed;

    public FSThirdSplashView(@NonNull Activity activity, String skip, String appId, String posId, FSSplashAdCallBack callBack) {
        super(activity);
        this.activity = activity;
        this.skipFlag = skip;
        this.appId = appId;
        this.posId = posId;
        this.callBack = callBack;
    }

    /**
     * 加入广告容器和隐藏的跳过按钮, 点击跳过即关闭
     */
    protected void addSplashViews() {
        splashContainer = new FrameLayout(getContext());
        addView(splashContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipTextView = new TextView(getContext());
        skipTextView.setTextColor(Color.WHITE);
        skipTextView.setBackgroundColor(0x99000000);
        skipTextView.setPadding(24, 12, 24, 12);
        // Stays hidden until showSkipView, so the ad cannot be skipped before it is shown.
        skipTextView.setVisibility(View.INVISIBLE);
        // Added after the container, so it draws above the ad, in the top right corner.
        addView(skipTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        skipTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setFSThirdAd(FSThirdAd thirdAd) {
        this.thirdAd = thirdAd;
    }

    protected void close() {
        if (closed) {
            return;
        }
        // Set before the callbacks, so a close triggered again from inside them returns at once.
        closed = true;
        if (thirdAd != null) {
            thirdAd.onADEnd(this);
        }
        callBack.onClose();
    }

    /**
     * 广告显示后出现跳过按钮; skip为"1"时延迟getSkLate()
     */
    protected void showSkipView() {
        // The delay applies only when skipFlag is exactly "1" and an FSThirdAd was set; any other
        // flag, null included, shows the label at once. getSkLate is used as the postDelayed delay
        // in milliseconds.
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

    protected void onSplashClick() {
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
        // Marking the view closed here means a dismissal that arrives after destroy never reaches
        // the callback.
        closed = true;
        removeAllViews();
    }

    @Override
    public String getSkExtParam() {
        // Returns an empty string when no FSThirdAd has been set.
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
