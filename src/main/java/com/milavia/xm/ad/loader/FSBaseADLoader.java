/*
 * Requests enter through loadAD. While FSAD reports that it is still initialising, the call is
 * wrapped in an AdLoadTask and queued; otherwise doLoadAD runs at once. doLoadAD stores the
 * listener, creates a random request id, reports it through onRequestStart and rejects an empty ad
 * id with code 1. Otherwise it adds appid, udid and reqid to the HTTP params and asks FSAd to
 * deliver, using the subclass's callback.
 */
package com.milavia.xm.ad.loader;

import android.text.TextUtils;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSAD;
import com.milavia.xm.ad.listener.FSBaseADListener;
import com.obrilor.http.FSHttpParams;
import com.obrilor.video.ad.FSAd;
import com.obrilor.video.config.ADReleaseConfig;

import java.util.UUID;

/**
 * 广告加载基类: SDK初始化进行中的请求排队到初始化结束, 其余直接向广告服务请求投放, 结果交给子类的投放回调.
 * 每次加载都以子类回调中的成功或listener.onAdLoadedFail结束.
 */
public abstract class FSBaseADLoader<T extends FSBaseADListener> {

    /**
     * @param adId 广告位
     * @param udid 设备id
     */
    public void loadAD(String adId, String udid, FSHttpParams params, T listener) {
        if (FSAD.isInitializing()) {
            // The queued task carries the same arguments as the direct call below: ADAPICode as
            // the app id and udid in the posId slot.
            FSAD.addLoadAdTask(new AdLoadTask<T>(this, ADReleaseConfig.ADAPICode, adId, udid, params, listener));
            return;
        }
        doLoadAD(ADReleaseConfig.ADAPICode, adId, udid, params, listener);
    }

    public void doLoadAD(String appId, String adId, String posId, FSHttpParams params, T listener) {
        // Set before any report, so the hooks and callbacks see this load's listener.
        setListener(listener);
        String requestId = UUID.randomUUID().toString();
        // The start is reported even when the ad id turns out to be empty, and the failure report
        // follows it.
        onRequestStart(requestId, adId);
        if (TextUtils.isEmpty(adId)) {
            onRequestFail(requestId, adId, 1, "ad id is empty");
            if (listener != null) {
                listener.onAdLoadedFail(1, "ad id is empty");
            }
            return;
        }
        // A caller's params object gets the three keys added to it directly; a new object is made
        // only when params is null.
        FSHttpParams httpParams = params == null ? new FSHttpParams() : params;
        httpParams.put("appid", appId).put("udid", posId).put("reqid", requestId);
        FSAd.getInstance().deliver(adId, httpParams, FSPhoneAd.createLoadStrategy(createRequestDeliverCallBack()));
    }

    protected abstract void setListener(T listener);

    /**
     * 请求发出前
     */
    public abstract void onRequestStart(String requestId, String adId);

    /**
     * 请求未能发出
     */
    public abstract void onRequestFail(String requestId, String adId, int code, String msg);

    /**
     * 投放结果回调, 由子类把广告转成视图或三方广告
     */
    public abstract FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack();
}
