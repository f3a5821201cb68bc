/*
 * Counts activities that have started but not stopped, raising the count in onActivityStarted and
 * lowering it in onActivityStopped, and logs each change; the other callbacks do nothing. It only
 * receives calls once registered with Application.registerActivityLifecycleCallbacks.
 */
package com.milavia.xm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * 广告SDK的Activity生命周期监听，记录当前前台Activity数
 */
public class ApplicationListener implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ApplicationListener";
    /**
     * Above 0 while any activity is visible. Moving between activities briefly reaches 2, since
     * the new activity starts before the old one stops.
     */
    private int mStarted = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
        FSLogcat.d(TAG, "started " + activity.getClass().getSimpleName() + " count=" + mStarted);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
        FSLogcat.d(TAG, "stopped " + activity.getClass().getSimpleName() + " count=" + mStarted);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
