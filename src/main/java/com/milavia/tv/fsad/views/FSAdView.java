/*
 * Ad views created for an ad spot: the owner pauses and resumes them and hands them the request
 * they show.
 */
package com.milavia.tv.fsad.views;

import com.milavia.tv.fsad.request.FSAdRequest;

/**
 * 由广告位创建的广告视图; 实现类须直接声明本接口并有(Context, AttributeSet)构造
 */
public interface FSAdView {

    void pause();

    void resume();

    void setAdRequest(FSAdRequest request);
}
