/*
 * Counts down a number of seconds on a Handler, calling the listener once per second with the
 * remaining count, from the total down to zero. start fires the first tick at once, and pause
 * drops the pending tick. resume schedules the next tick one second later. clear removes all
 * messages and detaches the listener.
 */
package com.milavia.tv.fsad.utils;

import android.os.Handler;
import android.os.Message;

import com.milavia.tv.fscommon.log.FSLogcat;

import java.util.concurrent.atomic.AtomicInteger;

public class FSAdTimerHelper {

    private static final String TAG = FSAdTimerHelper.class.getSimpleName();
    private static final int SECOND = 1000;
    private final int what = 1;

    public interface AdTimeListener {
        /**
         * @param current remaining time in seconds
         */
        void tick(int current);
    }

    public FSAdTimerHelper(int time, AdTimeListener adTimeListener) { // s
        // With zero time or no listener nothing is set up, and the handler stays null.
        if (time == 0 || adTimeListener == null) {
            FSLogcat.e(TAG, "you must set totalTime and listener first");
            return;
        }
        total = time;
        current = new AtomicInteger(time);
        this.adTimeListener = adTimeListener;
        init(adTimeListener);
    }

    private void init(final AdTimeListener adTimeListener) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Ticks stop once current drops below zero. With time 3 the listener sees 3, 2, 1
                // and 0; the next message finds -1 and makes no tick.
                if (adTimeListener == null || current.get() < 0) {
                    FSLogcat.i(TAG, "adTimeListener == null or time ends");
                    return;
                }
                adTimeListener.tick(current.getAndDecrement());
                handler.sendEmptyMessageDelayed(what, SECOND);
            }
        };
    }

    public void start() {
        handler.sendEmptyMessage(what);
    }

    public void pause() {
        handler.removeMessages(what);
    }

    public void resume() {
        // The remaining count is kept in current, so resume continues from it after a full
        // one-second wait.
        handler.sendEmptyMessageDelayed(what, SECOND);
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
        adTimeListener = null;
    }

    public int getTotal() {
        return total;
    }

    private int total; // s
    private AtomicInteger current;
    private Handler handler;
    private AdTimeListener adTimeListener;
}
