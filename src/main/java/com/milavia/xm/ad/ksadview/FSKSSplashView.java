/*
 * Hosts a KsAdSDK splash ad with its own skip button and a five-second countdown. The constructor
 * stores the ids and callback, then initView initialises the SDK, inflates the layout and builds
 * the timer. setFSThirdAd must then supply the third-ad settings before load, which sizes the skip
 * area and requests the ad. Once the ad view is in the container, the SDK's show-start event
 * reveals the skip text and starts the timer. The timer running out, a tap on the skip area or the
 * SDK's own skip each report the end to thirdAd and close through callBack, and destroy stops the
 * timer and any pending delayed reveal.
 */
package com.milavia.xm.ad.ksadview;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.ad.R;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSSplashAD;
import com.milavia.tv.fscommon.util.FSScreen;
import com.obrilor.video.entity.FSADAdEntity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;

import java.util.Locale;

public class FSKSSplashView extends FSSplashAD implements KsSplashScreenAd.SplashScreenAdInteractionListener, View.OnClickListener {
    public static final String TAG = "FSKSSplashView";
    // 跳过按钮上的文字
    public static final String SKIP_TEXT_FORMAT = "点击跳过 %d";
    public Activity activity;
    // 广告容器
    public ViewGroup splashContainer;
    // 跳过按钮
    public View skipView;
    public RelativeLayout skipLayout;
    public TextView skipTextView;
    /**
     * Main-looper handler used only for the delayed reveal of the skip text in onAdShowStart;
     * destroy clears its queue.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // 开屏广告定时器
    public CountDownTimer countDownTimer;
    public FSSplashAdCallBack callBack;
    public FSThirdAd thirdAd;
    /**
     * Becomes true once setSkipViewContent has set fixed text, after which onTick stops rewriting
     * the countdown label.
     */
    public boolean skipTextSet = false;
    /**
     * Countdown format built from the third-ad custom text in setFSThirdAd; while it is empty,
     * onTick falls back to SKIP_TEXT_FORMAT.
     */
    public String skipTextFormat = "";
    /**
     * Compared with "1" in onAdShowStart to decide whether the skip text appears only after a
     * delay.
     */
    public String skipFlag;
    public String appId;
    public String posId;

    /**
     * All fields are assigned before initView because it reads appId for the SDK init and calls
     * callBack.onCreate; thirdAd is still null here and is only set later through setFSThirdAd.
     */
    public FSKSSplashView(@NonNull Activity activity, String skip, String appId, String posId, FSSplashAdCallBack fsSplashADListener) {
        super(activity);
        this.activity = activity;
        this.skipFlag = skip;
        this.appId = appId;
        this.posId = posId;
        this.callBack = fsSplashADListener;

        Log.i(TAG, "mAppid:" + appId + " mPosid:" + posId);
        initView();
    }

    @Override
    public void destroy() {
        // Passing null removes every pending runnable, including the delayed skip-text reveal, so
        // it cannot touch the view after destroy.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public String getSkExtParam() {
        // Reads from thirdAd, so setFSThirdAd must have been called with a non-null value first.
        return thirdAd.getSkExt();
    }


    public void initView() {
        // The SDK is initialised with appId here, before loadSplashAd later asks it for its load
        // manager.
        KsAdSDK.init(activity, new SdkConfig.Builder()
                .appId(appId)
                // 该开关是配置通知栏是否展示推送消息,配置为true则展示，false则不展示；
                .showNotification(true)
                // 该开关打开后，SDK会输出debug相关的日志，方便开发者定位问题；
                .debug(true)
                .build());
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // own children.
        FrameLayout.inflate(getContext(), R.layout.ks_splash_ad_view, this);
        splashContainer = findViewById(R.id.splash_container);
        // 跳过按钮布局
        skipLayout = findViewById(R.id.skip_rl);
        skipView = findViewById(R.id.skip_v);
        skipView.setOnClickListener(this);

        skipTextView = findViewById(R.id.skip_view);
        // 首先默认不显示跳过按钮
        // 否则在获取到广告内容后显示
        skipTextView.setVisibility(View.INVISIBLE);
        // Shows the starting value 5 to match the 5000 ms timer until the first tick rewrites it.
        skipTextView.setText(String.format(Locale.getDefault(), SKIP_TEXT_FORMAT, 5));
        // Five-second timer that ticks each second; it is only started in onAdShowStart, so time
        // spent loading the ad is not counted.
        countDownTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "onTick " + millisUntilFinished + "ms");

                if (skipTextView != null && !skipTextSet) {
                    if (!TextUtils.isEmpty(skipTextFormat)) {
                        // Rounds the remaining time up to whole seconds, e.g. 3400 ms left gives
                        // ceil(3.4) = 4, so the label reads 4 rather than 3.
                        skipTextView.setText(String.format(Locale.getDefault(), skipTextFormat, (int) Math.ceil(millisUntilFinished / 1000.d)));
                    } else {
                        skipTextView.setText(String.format(Locale.getDefault(), SKIP_TEXT_FORMAT, (int) Math.ceil(millisUntilFinished / 1000.d)));
                    }
                }
                // The callback gets the raw milliseconds on every tick, even when
                // setSkipViewContent has frozen the text.
                callBack.onAdsTimeUpdate((int) millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish");
                // Running out the timer ends the ad the same way a skip does: thirdAd is told
                // first, then callBack closes.
                thirdAd.onADEnd(FSKSSplashView.this);
                callBack.onClose();
            }
        };
        // Hands this view to the caller as soon as it is built, before any ad has loaded.
        callBack.onCreate(this);
    }

    public void load() {
        // This reads thirdAd, so setFSThirdAd must come before load; if the skip text has not been
        // measured yet, both sizes fall to the 5 dp floor.
        updateSkipViewSize();
        loadSplashAd();
    }

    @Override
    public void onAdClicked() {
        Log.i(TAG, "onAdClicked");
        thirdAd.onADClick();
        callBack.onClick();
    }

    @Override
    public void onAdShowEnd() {
        Log.i(TAG, "onAdShowEnd");

    }

    @Override
    public void onAdShowError(int i, String s) {
        String msg = "onAdShowError : ErrorCode = " + i + " ; ErrorMsg = " + s;
        Log.v(TAG, "onAdShowError " + msg);
        // A failure to show the loaded ad goes through the same onAdLoadedFail path as a failure
        // to load it.
        callBack.onAdLoadedFail(i, s);
    }

    @Override
    public void onAdShowStart() {
        Log.i(TAG, "onAdShowStart");
        // Start and exposure are both reported to thirdAd at the moment the SDK starts showing the
        // ad.
        thirdAd.onADStart(this);
        thirdAd.onADExposuer(this);
        callBack.onADShow();
        // With skipFlag "1" the skip text stays hidden for thirdAd.getSkLate() milliseconds, then
        // is shown and the skip area is resized to the now-measured text; otherwise it is shown at
        // once.
        if ("1".equals(skipFlag) && thirdAd != null) {
            skipTextView.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (skipTextView != null) {
                        skipTextView.setVisibility(View.VISIBLE);
                        updateSkipViewSize();
                    }
                }
            }, thirdAd.getSkLate());
        } else {
            skipTextView.setVisibility(View.VISIBLE);
            updateSkipViewSize();
        }
        // The countdown starts here regardless of when the skip text becomes visible.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick--onSkippedAd");
        // Cancelling first keeps onFinish from reporting a second end and close after a tap on the
        // skip area.
        countDownTimer.cancel();
        thirdAd.onADEnd(this);
        callBack.onClose();

    }

    @Override
    public void onSkippedAd() {
        // Handles the SDK's own skip the same way as a tap on skipView.
        Log.i(TAG, "onSkippedAd");
        countDownTimer.cancel();
        thirdAd.onADEnd(this);
        callBack.onClose();
    }

    //*******************************************SplashAD*******************************************
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setADDescTextColor(int argb) {

    }

    @Override
    public void setADTitleTextColor(int argb) {

    }

    @Override
    public void setADNoticeTextColor(int argb) {

    }

    /**
     * Positions the skip layout from thirdAd's corner setting and builds the countdown format from
     * its custom text; a null thirdAd leaves both unchanged.
     */
    public void setFSThirdAd(FSThirdAd thirdAd) {
        this.thirdAd = thirdAd;
        if (this.thirdAd != null) {
            switch (this.thirdAd.getSkOeen()) {
                case TL:
                    alignSkipViewTopLeft();
                    break;
                case TR:
                    alignSkipViewTopRight();
                    break;
                case BL:
                    alignSkipViewBottomLeft();
                    break;
                case BR:
                    alignSkipViewBottomRight();
                    break;
                default:
                    break;
            }

            String customText = this.thirdAd.getSkOeent();
            if (!TextUtils.isEmpty(customText)) {
                // Appends the number slot, e.g. custom text "Skip" becomes "Skip %d", and onTick
                // then shows "Skip 4".
                skipTextFormat = customText + " %d";
            }
        }
    }

    @Override
    public void setSkipViewContent(String content) {
        // Fixed text replaces the countdown: skipTextSet makes onTick leave it alone from then on.
        if (skipTextView != null) {
            skipTextView.setText(content);
            skipTextSet = true;
        }
    }

    @Override
    public void setSkipViewSize(int size) {
        if (skipTextView != null) {
            skipTextView.setTextSize(size);
        }
    }


    private long getPosId() {
        // Converts posId for KsScene; an empty or non-numeric id becomes 0 instead of throwing,
        // e.g. "abc" yields 0.
        if (TextUtils.isEmpty(posId)) {
            return 0;
        }
        try {
            return Long.parseLong(posId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }


    private void loadSplashAd() {
        KsScene kSSceneImpl = new KsScene.Builder(getPosId()).build();
        // The result arrives through the listener below; on success onAdLoadSuccess is reported
        // before the ad view is attached.
        KsAdSDK.getLoadManager().loadSplashScreenAd(kSSceneImpl, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                String message = "onNoAD : ErrorCode = " + code + " ; ErrorMsg = " + msg;
                Log.v(TAG, "onNoAD " + message);
                callBack.onAdLoadedFail(code, msg);
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                callBack.onAdLoadSuccess();
                // Passing this as the interaction listener routes the ad's show, click, skip and
                // error events to the methods above.
                View splashView = ksSplashScreenAd.getView(activity, FSKSSplashView.this);
                // Clearing first keeps only the newest ad view in the container.
                splashContainer.removeAllViews();
                // 将广告View添加到容器中
                splashContainer.addView(splashView);
            }

        });
    }

    /**
     * *****************************调整跳过按钮大小****************************************** *
     */
    private void updateSkipViewSize() {
        // Measured sizes are 0 until the text has been laid out, and in that case the 5 dp floor
        // below applies.
        int textHeight = skipTextView.getMeasuredHeight();
        int textWidth = skipTextView.getMeasuredWidth();
        float opacity = thirdAd.getSkOpacity();
        // Opacity outside (0, 1] is replaced by 0.9 and scales only the width, e.g. 200 px text at
        // opacity 0.5 gives a 100 px wide area, and at opacity 0 it gives 180 px.
        if (opacity > 1 || opacity <= 0) {
            opacity = 0.9f;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipView.getLayoutParams();
        // Each side is at least 5 dp so the skip area never shrinks to nothing.
        params.height = Math.max(FSScreen.dip2px(activity, 5), textHeight);
        params.width = Math.max(FSScreen.dip2px(activity, 5), (int) (textWidth * opacity));
        skipView.setLayoutParams(params);
    }

    private void alignSkipViewBottomLeft() {
        // Each of the four align methods adds two parent-alignment rules to skipLayout's existing
        // params, and each returns early if the layout was not found in initView.
        if (skipLayout == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        skipLayout.setLayoutParams(layoutParams);
    }

    private void alignSkipViewBottomRight() {
        if (skipLayout == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        skipLayout.setLayoutParams(layoutParams);
    }

    private void alignSkipViewTopLeft() {
        if (skipLayout == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        skipLayout.setLayoutParams(layoutParams);
    }

    private void alignSkipViewTopRight() {
        if (skipLayout == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipLayout.setLayoutParams(layoutParams);
    }
}
