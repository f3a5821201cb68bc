/*
 * Callbacks of one ad request: delivered ads, shown, completed, or an error with its state and
 * code.
 */
package com.milavia.tv.fsad.request;

import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.List;

/**
 * 广告请求的结果: 投放的广告、显示、结束或错误(state为请求所处状态, code为错误码)
 */
public interface FSAdLoadListener {

    void onComplete();

    void onError(int state, int code);

    void onDeliver(List<FSAdEntity.AD> ads);

    void onShow();
}
