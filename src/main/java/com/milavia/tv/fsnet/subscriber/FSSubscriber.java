/*
 * Base RxJava subscriber that routes each item to onSuccess or onFailed using the entity's own
 * isOK check. Request errors also go to onFailed.
 */
package com.milavia.tv.fsnet.subscriber;

import com.milavia.tv.fsnet.entity.EntityBase;

import rx.Subscriber;

/**
 * 接口回调: 返回数据自身校验成功(isOK)时回调 onSuccess, 否则及请求出错时回调 onFailed
 */
public abstract class FSSubscriber<T extends EntityBase> extends Subscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailed(Throwable e);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
    }

    @Override
    public void onNext(T t) {
        // A null item skips the check and reaches onSuccess as null. A non-OK item becomes a
        // Throwable whose message carries getNetCode().
        if (t != null && !t.isOK()) {
            onFailed(new Throwable("return body is error[" + t.getNetCode() + "]"));
            return;
        }
        onSuccess(t);
    }
}
