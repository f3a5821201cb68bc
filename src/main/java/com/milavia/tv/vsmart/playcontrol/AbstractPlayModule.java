/*
 * Base for play-page modules that handle their own clicks as a View.OnClickListener. Subclasses
 * find their views through getActivity() in initView and must implement onDestroy for cleanup.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 播放页上的功能模块。构造时先保存页面，再调用 initView() 和 setListener()，
 * 所以子类的字段初始化在这两个方法之后才执行。
 */
public abstract class AbstractPlayModule implements View.OnClickListener {

    private FragmentActivity mActivity;

    public AbstractPlayModule(FragmentActivity activity) {
        mActivity = activity;
        initView();
        setListener();
    }

    protected FragmentActivity getActivity() {
        return mActivity;
    }

    protected abstract void initView();

    protected abstract void setListener();

    public abstract void onDestroy();
}
