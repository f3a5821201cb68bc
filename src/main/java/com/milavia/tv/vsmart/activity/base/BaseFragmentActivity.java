package com.milavia.tv.vsmart.activity.base;

import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 页面的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
