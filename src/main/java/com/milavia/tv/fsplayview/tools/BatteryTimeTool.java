/*
 * Keeps two status views up to date while a player screen is shown: a battery icon chosen from
 * eight level images, and a clock label showing hours and minutes. start registers a
 * battery-change receiver and begins a main-thread handler loop that rewrites the clock every
 * second. stop unregisters the receiver and cancels the loop. Each battery broadcast becomes a
 * percentage, and the percentage becomes an icon bucket.
 */
package com.milavia.tv.fsplayview.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.tv.fsplayview.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatteryTimeTool {
    private static final int TIME_INTERVAL = 1 * 1000; // ms
    private static final int UPDATE_SYS_TIME = 1;

    private ImageView mBattery;
    private Context mContext;
    private TextView mSystemTime;

    public BatteryTimeTool(Context context, ImageView battery, TextView systemTime) {
        mContext = context;
        mBattery = battery;
        mSystemTime = systemTime;
    }



    public void start() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(mBatteryReceiver, intentFilter);
        // Clearing pending messages first stops a repeated start from running two clock loops side
        // by side.
        mTimerHandler.removeCallbacksAndMessages(null);
        mTimerHandler.sendEmptyMessage(UPDATE_SYS_TIME);
    }

    public void stop() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, for
            // example when stop runs before start or runs twice; that exception is swallowed here.
            mContext.unregisterReceiver(mBatteryReceiver);
        } catch (IllegalArgumentException e) {

        }
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    private void setBatteryLev(Intent batteryInfoIntent) {
        if (mBattery == null || batteryInfoIntent == null) {
            return;
        }
        int val = batteryInfoIntent.getIntExtra("level", 0);
        int max = batteryInfoIntent.getIntExtra("scale", 100);

        // A zero scale would divide by zero below, so in that case the icon is left as it is.
        if (max == 0) {
            return;
        }

        // The level is scaled to a percentage and then cut into buckets of 12 points. Level 50 of
        // 100 gives 50 / 12 = 4 and the power4 icon. Levels 96 and above give 8, which falls to
        // the default and shows the same icon as bucket 7 (84 to 95).
        val = (val * 100) / max;
        val /= 12;
        switch (val) {
            case 0:
                mBattery.setImageResource(R.drawable.icon_player_battery_power0);
                break;
            case 1:
                mBattery.setImageResource(R.drawable.icon_player_battery_power1);
                break;
            case 2:
                mBattery.setImageResource(R.drawable.icon_player_battery_power2);
                break;
            case 3:
                mBattery.setImageResource(R.drawable.icon_player_battery_power3);
                break;
            case 4:
                mBattery.setImageResource(R.drawable.icon_player_battery_power4);
                break;
            case 5:
                mBattery.setImageResource(R.drawable.icon_player_battery_power5);
                break;
            case 6:
                mBattery.setImageResource(R.drawable.icon_player_battery_power6);
                break;
            case 7:
                mBattery.setImageResource(R.drawable.icon_player_battery_power7);
                break;
            default:
                mBattery.setImageResource(R.drawable.icon_player_battery_power7);
                break;
        }
    }

    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                setBatteryLev(intent);
            }
        }
    };

    private Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_SYS_TIME) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date curDate = new Date(System.currentTimeMillis());
                mSystemTime.setText(formatter.format(curDate));
                // Each run schedules the next, so the loop lasts until stop removes the pending
                // message. The shown minute can trail the real minute change by up to a second.
                sendEmptyMessageDelayed(UPDATE_SYS_TIME, TIME_INTERVAL);
            }
        }
    };
}
