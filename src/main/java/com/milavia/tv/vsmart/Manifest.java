package com.milavia.tv.vsmart;

public final class Manifest {
    /**
     * Permission names declared under this package; each string starts with the application
     * package name.
     */
    public static final class permission {
        /**
         * Allow an application to receive push message from Xiaomi Cloud Messaging Service.
         */
        public static final java.lang.String MIPUSH_RECEIVE = "com.milavia.tv.vsmart.permission.MIPUSH_RECEIVE";
        public static final java.lang.String KW_SDK_BROADCAST = "com.milavia.tv.vsmart.permission.KW_SDK_BROADCAST";
    }
}
