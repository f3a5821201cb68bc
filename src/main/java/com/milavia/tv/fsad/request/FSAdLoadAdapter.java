/*
 * Implements each FSAdLoadListener callback as a no-op so subclasses override only the events they
 * need.
 */
package com.milavia.tv.fsad.request;

import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.List;

public class FSAdLoadAdapter implements FSAdLoadListener {
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int state, int code) {

    }

    @Override
    public void onDeliver(List<FSAdEntity.AD> ad) {

    }

    @Override
    public void onShow() {

    }
}
