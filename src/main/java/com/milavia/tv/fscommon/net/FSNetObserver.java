/*
 * Abstract listener for network changes, plus the immutable NetAction snapshot of availability,
 * Wi-Fi and mobile flags that FSNetMonitor compares and delivers.
 */
package com.milavia.tv.fscommon.net;

/**
 * 网络变化的观察者，由 FSNetMonitor 通知。
 */
public abstract class FSNetObserver {

    public abstract void notify(NetAction action);

    public static class NetAction {
        private final boolean available;
        private final boolean wifi;
        private final boolean mobile;

        public NetAction(boolean available, boolean wifi, boolean mobile) {
            this.available = available;
            this.wifi = wifi;
            this.mobile = mobile;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isWifi() {
            return wifi;
        }

        /**
         * Package-private; it compares all three flags, and a null argument yields false, so a
         * missing previous state counts as a change.
         */
        boolean sameAs(NetAction other) {
            return other != null && available == other.available && wifi == other.wifi && mobile == other.mobile;
        }
    }
}
