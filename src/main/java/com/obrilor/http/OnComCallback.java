package com.obrilor.http;

/**
 * FsHttpApi 的结果回调（主线程）。
 */
public interface OnComCallback<T> {
    void onSuccess(T data);

    /** httpCode 为 0 表示没有拿到应答 */
    void onFailed(int httpCode, String msg);
}
