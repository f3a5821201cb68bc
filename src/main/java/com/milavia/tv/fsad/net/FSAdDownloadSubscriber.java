/*
 * Turns an RxJava subscriber into two callbacks: each value goes to onSuccess, any error goes to
 * onFailed with the preset entity, and completion is ignored.
 */
package com.milavia.tv.fsad.net;

import rx.Subscriber;

public abstract class FSAdDownloadSubscriber<T> extends Subscriber<T> {
    public T entity;

    @Override
    public void onCompleted() {
        /**do nothing here*/
    }

    @Override
    public void onError(Throwable e) {
        onFailed(entity, e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(T t, Throwable e);
}
