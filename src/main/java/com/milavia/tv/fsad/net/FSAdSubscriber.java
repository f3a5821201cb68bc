/*
 * Adapts an RxJava Subscriber to two callbacks: each onNext value goes to onSuccess, an error to
 * onFailed, and completion is ignored.
 */
package com.milavia.tv.fsad.net;

import rx.Subscriber;

/**
 * 广告接口的订阅者: 结果交给onSuccess, 错误交给onFailed
 */
public abstract class FSAdSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        /**do nothing here*/
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(Throwable e);
}
