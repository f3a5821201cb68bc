package com.milavia.tv.vsmart.activity.base;

import android.support.v4.app.FragmentActivity;

/**
 * 普通页面的基类
 */
public abstract class BaseActivity extends FragmentActivity {
}
