/*
 * Callback contract for FSHttp transfers, with one hook each for a 2xx reply, a non-2xx reply, a
 * terminal error and an upcoming retry.
 */
package com.obrilor.http;

/**
 * FSHttp 下载回调；obj 为构造时带入的参数。
 */
public abstract class FSHttpHandler {
    public Object obj;

    /**
     * obj holds the varargs array itself, so a single argument is read back as element 0 of an
     * Object[].
     */
    public FSHttpHandler(Object... obj) {
        this.obj = obj;
    }

    public abstract void onSuccess(FSHttpRequest request, FSHttpResponse response);

    /** 服务器应答了但不是 2xx */
    public abstract void onFailed(FSHttpRequest request, FSHttpResponse response);

    /** 连接或读写出错，不再重试 */
    public abstract void onError(FSHttpRequest request, String msg);

    /** 出错后即将重试 */
    public abstract void onRetry(FSHttpRequest request, String msg);
}
