/*
 * Identity mapping for RxJava chains: call returns its argument unchanged.
 */
package com.milavia.tv.fsnet.subscriber;

import rx.functions.Func1;

/**
 * 描述：默认直接返回自己
 */
public class FSFunc1<EntityBase> implements Func1<EntityBase,EntityBase> {

    @Override
    public EntityBase call(EntityBase entityBase) {
        return entityBase;
    }

}
