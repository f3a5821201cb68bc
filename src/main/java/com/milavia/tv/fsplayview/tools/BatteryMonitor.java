/*
 * Forwards system battery-change broadcasts to the one listener given at construction.
 * startMonitor registers an inner receiver on the given context, and the receiver hands each
 * matching intent to the listener. stopMonitor unregisters the receiver and drops both references,
 * so later broadcasts reach no one.
 */
package com.milavia.tv.fsplayview.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;

public class BatteryMonitor {
    private Context mContext;
    private BatteryChangedReceiver mBatteryChangedReceiver;
    private BatteryChangedListener mBatteryChangedListener;
    private static String TAG = "LiveBatteryMonitor";

    public BatteryMonitor(Context context, BatteryChangedListener listener) {
        mContext = context;
        mBatteryChangedListener = listener;
        mBatteryChangedReceiver = new BatteryChangedReceiver();
    }

    public void startMonitor() {
        FSLogcat.d(TAG, "entry startMonitor");
        registerReceiver();
    }

    public void stopMonitor() {
        if (mBatteryChangedReceiver != null) {
            FSLogcat.d(TAG, "entry stopMonitor,mBatteryChangedReceiver != null");
            // Setting the receiver to null after unregistering means a second stopMonitor call
            // fails the check and returns without unregistering again.
            mContext.unregisterReceiver(mBatteryChangedReceiver);
            mBatteryChangedReceiver = null;
            mBatteryChangedListener = null;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-change broadcasts are sticky, so registering delivers the current battery state
        // at once rather than waiting for the next change.
        mContext.registerReceiver(mBatteryChangedReceiver, intentFilter);
    }


    public interface BatteryChangedListener {

        void onBatteryChanged(Intent intent);

    }

    private class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops delivery once stopMonitor has cleared the listener, and skips intents that
            // have no action.
            if (mBatteryChangedListener == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                mBatteryChangedListener.onBatteryChanged(intent);
            }

        }
    }
}
