package com.milavia.tv.vsmart;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.milavia.tv.vsmart";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "aphone_app_auto";
    public static final int VERSION_CODE = 2060;
    public static final String VERSION_NAME = "2.0.6.0";
}
