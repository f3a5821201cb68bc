/*
 * Singleton that caches the current network state as a NetAction and passes changes on to
 * observers. init attaches it to the application context, reads an initial state and registers for
 * connectivity broadcasts. Each broadcast re-reads the state and notifies every observer only when
 * one of the three flags differs from the cached value.
 */
package com.milavia.tv.fscommon.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听 CONNECTIVITY_ACTION：网络状态变化时通知所有观察者；新加入的观察者立即收到当前状态。
 */
public class FSNetMonitor {
    private static final String TAG = "FSNetMonitor";
    private static FSNetMonitor instance;

    public static FSNetMonitor getInstance() {
        if (instance == null) {
            synchronized (FSNetMonitor.class) {
                if (instance == null) {
                    instance = new FSNetMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Copy-on-write, so observers can be added or removed while refresh iterates, including from
     * inside notify.
     */
    private final List<FSNetObserver> observers = new CopyOnWriteArrayList<FSNetObserver>();
    private Context context;
    private FSNetObserver.NetAction current;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            refresh();
        }
    };

    private FSNetMonitor() {
    }

    public synchronized void init(Context ctx) {
        // A repeated init with the same application context does nothing, which keeps the receiver
        // from being registered twice.
        if (context == ctx.getApplicationContext()) {
            return;
        }
        context = ctx.getApplicationContext();
        current = read();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addObserver(FSNetObserver observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        // Before init, current is null, so an observer added that early hears nothing until the
        // first change after init.
        if (current != null) {
            observer.notify(current);
        }
    }

    public void delObserver(FSNetObserver observer) {
        observers.remove(observer);
    }

    private FSNetObserver.NetAction read() {
        FSDevice.Network.Type type = FSDevice.Network.getType(context);
        return new FSNetObserver.NetAction(FSDevice.Network.isAvailable(context),
                type == FSDevice.Network.Type.WIFI, type == FSDevice.Network.Type.MOBILE);
    }

    private void refresh() {
        FSNetObserver.NetAction action = read();
        // sameAs returns false for a null current, so the first reading always notifies;
        // broadcasts that change no flag stop here.
        if (action.sameAs(current)) {
            return;
        }
        current = action;
        FSLogcat.i(TAG, "net changed, available=" + action.isAvailable() + " wifi=" + action.isWifi());
        for (FSNetObserver observer : observers) {
            observer.notify(action);
        }
    }
}
