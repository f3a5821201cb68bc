/*
 * Base loader for splash and single feed ads. It keeps the context and the listener of the latest
 * load, and routes the base class's request start and failure hooks to reportAdRequest and
 * reportAdError. Every reporting, display and feed hook here is empty, so nothing happens until a
 * subclass overrides them.
 */
package com.milavia.xm.ad.loader;

import android.content.Context;

import com.milavia.xm.ad.listener.FSBaseADListener;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.List;

/**
 * 开屏与单条信息流的加载基类. 子类按需覆盖上报与展示的钩子.
 */
public abstract class FSAbsAdLoader<T extends FSBaseADListener> extends FSBaseADLoader<T> {
    public static String TAG = "FSAbsAdLoader";

    public Context mContext;
    public T mCallBack;

    public FSAbsAdLoader(Context context) {
        mContext = context;
    }

    @Override
    protected void setListener(T listener) {
        // Replaced on every doLoadAD, so only the latest load's listener is kept.
        mCallBack = listener;
    }

    @Override
    public void onRequestStart(String requestId, String adId) {
        reportAdRequest(requestId, adId);
    }

    @Override
    public void onRequestFail(String requestId, String adId, int code, String msg) {
        reportAdError(requestId, adId, code, msg);
    }

    public void showObrilorAd(List<FSADAdEntity.AD> ads) {
    }

    public void reportAdRequest(String requestId, String slotId) {
    }

    public void reportAdError(String requestId, String slotId, int code, String msg) {
    }

    public void onAdEventDetail(String id, String sCode, int eventCode, String detail) {
    }

    public void onAdEvent(String id, String sCode) {
    }

    public void loadFeedAd(List<FSADAdEntity.AD> ads) {
    }
}
