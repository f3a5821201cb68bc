package com.milavia.xm.ad.loader;

import android.content.Context;

import com.milavia.xm.ad.listener.FSBaseADListener;

/**
 * 横幅与多条信息流的加载基类. 上下文与监听各以两个名字保存, 子类按需覆盖上报钩子.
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

    @Override
    public void onRequestStart(String requestId, String adId) {
        reportRequestSuccess(requestId, adId);
    }

    @Override
    public void onRequestFail(String requestId, String adId, int code, String msg) {
        onRequestFailed(requestId, msg);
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
