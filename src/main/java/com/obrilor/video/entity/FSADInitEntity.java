/*
 * Holds the ad SDK start-up settings, which Gson fills from JSON by field name. The app
 * credentials, channel and logging values all stay plain strings, and the list gives each ad
 * network its own app id. With getters only, the object is read-only after parsing.
 */
package com.obrilor.video.entity;

import java.util.List;

/**
 * 广告 SDK 初始化配置（Gson）。
 */
public class FSADInitEntity {
    private String appId;
    private String token;
    private String channel;
    private String local;
    private String sec;
    private String isLog;
    /**
     * Gson leaves this null when the JSON has no such array, so check it before iterating.
     */
    private List<AdNetworkList> adNetworkList;

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    public String getLocal() {
        return local;
    }

    public String getSec() {
        return sec;
    }

    public String getIsLog() {
        return isLog;
    }

    public List<AdNetworkList> getAdNetworkList() {
        return adNetworkList;
    }

    /** 一个广告联盟：promotion 为联盟名（baidu/tencent/ksunion），appId 为其应用 id */
    public static class AdNetworkList {
        private String promotion;
        private String appId;

        public String getPromotion() {
            return promotion;
        }

        public String getAppId() {
            return appId;
        }
    }
}
