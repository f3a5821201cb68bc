/*
 * Static network settings, written by init and read by the cache helpers and the four parameter
 * builders. Each builder puts its common keys into a fresh HashMap and hands it, with the caller's
 * map, to merge. merge lets caller values override common ones and drops null values. init must
 * run first: the builders read sAppInfo.version, which throws NullPointerException while sAppInfo
 * is null.
 */
package com.milavia.tv.fsnet.config;

import android.content.Context;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络配置: 缓存目录、Cache-Control 头和各类接口的公共请求参数
 */
public class FSNetConfig {

    // 使用缓存时缓存的有效时间(秒)
    private static final int CACHE_MAX_AGE = 60;

    /**
     * Shared static state; a second call to init replaces all five values.
     */
    private static Context sContext;
    private static String sCacheDir;
    private static FSAppInfo sAppInfo;
    private static String sUdid;
    private static String sMac;

    public static void init(Context context, String cacheDir, FSAppInfo appInfo, String udid, String mac) {
        sContext = context;
        sCacheDir = cacheDir;
        sAppInfo = appInfo;
        sUdid = udid;
        sMac = mac;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * okhttp 缓存目录
     */
    public static String getV2Cache() {
        // Resolves "v2" under sCacheDir, so a cacheDir of "/data/cache" gives "/data/cache/v2"; a
        // null sCacheDir gives just "v2".
        return new File(sCacheDir, "v2").getPath();
    }

    public static String buildCache(boolean useCache) {
        // true gives "max-age=60", which lets a cached response be reused for 60 seconds; false
        // gives "no-cache".
        return useCache ? "max-age=" + CACHE_MAX_AGE : "no-cache";
    }

    /**
     * VMIS 接口: 设备号、客户端类型、应用、版本
     */
    public static Map<String, String> buildVMISParams(Map<String, String> params) {
        Map<String, String> common = new HashMap<>();
        common.put("fudid", sUdid);
        // cl and app come from the VMIS getters of FSAppType, and unlike buildParams no mac is
        // sent.
        common.put("cl", FSAppType.getVmis_cl());
        common.put("app", FSAppType.getVmis_app());
        common.put("ve", sAppInfo.version);
        return merge(common, params);
    }

    /**
     * 播放、用户、配置等接口: 设备号、客户端、版本、mac
     */
    public static Map<String, String> buildParams(Map<String, String> params) {
        Map<String, String> common = new HashMap<>();
        common.put("fudid", sUdid);
        common.put("cl", FSAppType.getName());
        common.put("ve", sAppInfo.version);
        common.put("mac", sMac);
        return merge(common, params);
    }

    public static Map<String, String> buildReportParams(Map<String, String> params) {
        return buildReportParams(params, sContext);
    }

    /**
     * 上报接口: 设备号、mac、客户端、版本、渠道、会话号、网络类型
     */
    public static Map<String, String> buildReportParams(Map<String, String> params, Context context) {
        Map<String, String> common = new HashMap<>();
        common.put("fudid", sUdid);
        common.put("mac", sMac);
        common.put("apptype", FSAppType.getName());
        common.put("ver", sAppInfo.version);
        common.put("chan", sAppInfo.channelId);
        // sid and nt are read from FSApp on every call, so they reflect the session and network at
        // build time, not at init.
        common.put("sid", FSApp.getInstance().getSid());
        common.put("nt", FSApp.getInstance().getNetCodeStr());
        return merge(common, params);
    }

    /**
     * 广告投放接口: 设备号、mac、客户端、版本、渠道
     */
    public static Map<String, String> buildAdParams(Map<String, String> params) {
        Map<String, String> common = new HashMap<>();
        common.put("fudid", sUdid);
        common.put("mac", sMac);
        common.put("apptype", FSAppType.getName());
        common.put("ver", sAppInfo.version);
        common.put("chan", sAppInfo.channelId);
        return merge(common, params);
    }

    // 调用方的同名参数优先; 空值不上传
    private static Map<String, String> merge(Map<String, String> common, Map<String, String> params) {
        if (params != null) {
            // Caller keys overwrite common ones; for example, params {"ve": "2.0"} replaces
            // sAppInfo.version. Only the fresh map made by the builder is changed.
            common.putAll(params);
        }
        // A null params map yields just the common keys, minus any whose value is null, such as
        // mac when init was given a null mac.
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : common.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
