/*
 * Base loader for banner, feed and pre-roll ads. Its delivery callback does nothing when no
 * listener is set. Otherwise a failure becomes onAdLoadedFail, and a success splits the ads into
 * own and third-party ones. A request start goes to reportRequestSuccess, and a request failure
 * goes to onRequestFailed, onRequestFailedWithCode and reportRequestFail in that order; all of
 * these hooks are empty here.
 */
package com.milavia.xm.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.listener.FSBaseADListener;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅、信息流、贴片广告的加载基类. 上下文与监听各以两个名字保存, 子类按需覆盖上报钩子.
 */
public abstract class FSCustomADLoader<T extends FSBaseADListener> extends FSBaseADLoader<T> {
    public static String TAG = "FSCustomADLoader";

    public Context context;
    public Context mContext;
    public T listener;
    public T mListener;

    public FSCustomADLoader(Context context) {
        this.context = context;
        this.mContext = context;
    }

    @Override
    protected void setListener(T listener) {
        this.listener = listener;
        this.mListener = listener;
    }

    /**
     * 贴片类的投放回调: 空列表onAdLoadedFail(0), 其余失败(1); 有广告时onLoadStart, 自有广告交给loadOwnAds, 否则三方广告交给调用方.
     * 横幅与信息流覆盖本方法.
     */
    @Override
    public FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack() {
        return new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onFailed(String id, String errMsg) {
                // A null listener, for example after doLoadAD was given null, drops the result
                // silently.
                if (listener == null) {
                    return;
                }
                // Only this exact message counts as an empty list (code 0). Any other failure
                // becomes code 1 with a fixed "Connection fail" message, and the original text is
                // lost.
                if (TextUtils.equals(errMsg, "ad list is empty")) {
                    listener.onAdLoadedFail(0, errMsg);
                } else {
                    listener.onAdLoadedFail(1, "Connection fail");
                }
            }

            @Override
            public void onSuccess(String id, List<FSADAdEntity.AD> ads) {
                if (listener == null) {
                    return;
                }
                onLoadStart();
                List<FSADAdEntity.AD> own = new ArrayList<>();
                List<FSThirdAd> third = new ArrayList<>();
                // Ads are split by isObrilorAD, and each third-party entry is wrapped in a new
                // FSThirdAd.
                for (FSADAdEntity.AD ad : ads) {
                    if (ad.isObrilorAD()) {
                        own.add(ad);
                    } else {
                        third.add(new FSThirdAd(ad));
                    }
                }
                // If any own ad exists, only loadOwnAds runs and the third-party ads are dropped.
                // An empty delivery list leads to onCreateThirdAD with an empty list.
                if (!own.isEmpty()) {
                    loadOwnAds(own);
                } else {
                    listener.onCreateThirdAD(third);
                }
            }
        };
    }

    /** 投放有广告时先调用 */
    protected void onLoadStart() {
    }

    /** 自有广告: 做成子类自己的视图 */
    protected void loadOwnAds(List<FSADAdEntity.AD> own) {
    }

    @Override
    public void onRequestStart(String requestId, String adId) {
        reportRequestSuccess(requestId, adId);
    }

    @Override
    public void onRequestFail(String requestId, String adId, int code, String msg) {
        onRequestFailed(requestId, msg);
        // msg is passed as both the message and the detail.
        onRequestFailedWithCode(requestId, msg, code, msg);
        reportRequestFail(requestId, adId, code, msg);
    }

    public void onRequestFailed(String requestId, String msg) {
    }

    public void onRequestFailedWithCode(String requestId, String msg, int code, String detail) {
    }

    public void reportRequestSuccess(String pageId, String type) {
    }

    public void reportRequestFail(String pageId, String errorType, int code, String desc) {
    }
}
