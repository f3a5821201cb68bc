/*
 * Groups static, stateless device queries into nested classes. Dev and OS read hardware and
 * Android IDs, and Wifi formats the Wi-Fi connection's IP and MAC. Network classifies the active
 * connection and scans interfaces for an IPv4 address, and FileSystem resolves app directories,
 * free space and mounted volumes. Many lookups catch failures and return "", null or 0 instead of
 * throwing, so callers must treat those values as unknown.
 */
package com.milavia.tv.fscommon.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息：Dev/OS 标识，Wifi/Network 网络状态，FileSystem 存储。
 */
public class FSDevice {

    public static class Dev {
        public static String getAndroidID(Context context) {
            // Delegates to OS.getAndroidID, so both return the same value, with null mapped to "".
            return OS.getAndroidID(context);
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getDeviceID(Context context) {
            // Any exception, including a SecurityException when the phone-state permission is
            // missing, yields "", and so does a null manager or a null id.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getDeviceId();
                return id == null ? "" : id;
            } catch (Exception e) {
                return "";
            }
        }

        @SuppressLint("HardwareIds")
        public static String getSerialNum() {
            return Build.SERIAL;
        }
    }

    public static class OS {
        @SuppressLint("HardwareIds")
        public static String getAndroidID(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }
    }

    public static class Wifi {
        public static String getIPAddress(Context context) {
            WifiInfo info = getInfo(context);
            if (info == null) {
                return "";
            }
            int ip = info.getIpAddress();
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        }

        /** 12 位十六进制，无分隔符；读不到时为 "" */
        @SuppressLint("HardwareIds")
        public static String getMacAddress(Context context) {
            WifiInfo info = getInfo(context);
            String mac = info == null ? null : info.getMacAddress();
            // Strips colons and converts to upper case, e.g. "a1:b2:c3:d4:e5:f6" becomes
            // "A1B2C3D4E5F6".
            return mac == null ? "" : mac.replace(":", "").toUpperCase();
        }

        /**
         * Gets the Wi-Fi service through the application context and turns any exception into
         * null, which both callers map to "".
         */
        private static WifiInfo getInfo(Context context) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return wm == null ? null : wm.getConnectionInfo();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class Network {
        public enum Type {
            WIFI, MOBILE, UNKNOWN
        }

        /**
         * Returns null when there is no service or no active network, and the callers read null as
         * disconnected.
         */
        private static NetworkInfo getActive(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        }

        public static boolean isAvailable(Context context) {
            NetworkInfo info = getActive(context);
            return info != null && info.isConnected();
        }

        public static Type getType(Context context) {
            NetworkInfo info = getActive(context);
            // A network that exists but is not connected counts as UNKNOWN, the same as having no
            // network at all.
            if (info == null || !info.isConnected()) {
                return Type.UNKNOWN;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return Type.WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return Type.MOBILE;
                // Any other transport, such as ethernet, also maps to UNKNOWN, so FSNetMonitor
                // reports it as neither Wi-Fi nor mobile.
                default:
                    return Type.UNKNOWN;
            }
        }

        /** 第一个非回环的 IPv4 地址；没有时为 "" */
        public static String getIPAddress() {
            try {
                // Walks the interfaces and their addresses in enumeration order and stops at the
                // first match; a null enumeration or any exception falls through to "".
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                        if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
            }
            return "";
        }
    }

    public static class FileSystem {
        public static class Volume {
            public static class State {
                private final long available;

                State(long available) {
                    this.available = available;
                }

                public long getAvailable() {
                    return available;
                }
            }

            /**
             * Absolute path of an app-specific external files directory; external is true when
             * that volume is removable.
             */
            private final String path;
            private final boolean external;
            private String name;

            Volume(String path, boolean external) {
                this.path = path;
                this.external = external;
            }

            public String getPath() {
                return path;
            }

            public State getState() {
                // Measures free space again on every call rather than caching it.
                return new State(getAvailableSize(path));
            }

            public boolean isExternal() {
                return external;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static String getAppFilesDir(Context context) {
            return context.getFilesDir().getAbsolutePath();
        }

        public static String getAppMediaDir(Context context) {
            File dir = context.getExternalFilesDir(null);
            // Falls back to internal files storage when external storage is unavailable and
            // getExternalFilesDir returns null.
            return dir != null ? dir.getAbsolutePath() : getAppFilesDir(context);
        }

        /** 外部存储已挂载时返回其根目录，否则 null */
        public static String getExternalStorageDir() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        public static long getAvailableSize(String path) {
            try {
                // Returns the bytes available to the app; a path StatFs cannot read, or any other
                // exception, gives 0, which looks the same as a full volume.
                return new StatFs(path).getAvailableBytes();
            } catch (Exception e) {
                return 0;
            }
        }

        public static long getTotalSize(String path) {
            try {
                return new StatFs(path).getTotalBytes();
            } catch (Exception e) {
                return 0;
            }
        }

        /** 目录存在（或能建出）且可写 */
        public static boolean isWritable(String path) {
            if (path == null) {
                return false;
            }
            File dir = new File(path);
            // mkdirs is tried only when the path is not already a directory; a regular file at
            // that path makes mkdirs fail, so the result is false.
            return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
        }

        /** 应用在每个已挂载存储卷上的外部目录 */
        public static Volume[] getValidVolumes(Context context) {
            List<Volume> volumes = new ArrayList<Volume>();
            for (File dir : context.getExternalFilesDirs(null)) {
                // Entries can be null for volumes that are unavailable; those and unmounted
                // volumes are skipped, so the array may be empty.
                if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    volumes.add(new Volume(dir.getAbsolutePath(), Environment.isExternalStorageRemovable(dir)));
                }
            }
            return volumes.toArray(new Volume[0]);
        }
    }
}
