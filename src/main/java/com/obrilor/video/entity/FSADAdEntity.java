/*
 * Gson model of an ad delivery reply: an id and a list of AD items. Each item carries material,
 * links, skip-button settings, third-party network info and monitor URLs. getAdType derives the ad
 * source from AdNetwork.promotion, and setAdmUrl lets downloaded material replace the remote
 * address. Every nested type implements Serializable, so an entity can be serialized whole.
 */
package com.obrilor.video.entity;

import com.milavia.xm.clickoptimize.FSClickOptimizeConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 广告投放应答（Gson）：id 与广告列表 ad_list。
 */
public class FSADAdEntity implements Serializable {
    /**
     * FSAd.deliver fills this with the requested slot id when the reply omits it.
     */
    private String id;
    /**
     * Null when the reply has no ad_list key.
     */
    private List<AD> ad_list;

    public String getId() {
        return id;
    }

    public List<AD> getAd_list() {
        return ad_list;
    }

    /** 广告来源：自有广告或第三方联盟 */
    public enum AdType {
        /**
         * Each string is compared case-insensitively with AdNetwork.promotion.
         */
        OBRILOR("obrilor"), TENCENT("tencent"), BAIDU("baidu"), KUAISHOU("ksunion");

        /**
         * Distinct from Enum.name(): KUAISHOU.name() returns "KUAISHOU", while the field
         * KUAISHOU.name holds "ksunion".
         */
        public final String name;

        AdType(String name) {
            this.name = name;
        }
    }

    /** 跳过按钮位置 */
    public enum SkOeenType {
        TL, TR, BL, BR
    }

    /**
     * One ad item; Gson fills fields by JSON key, leaving absent objects null and absent numbers
     * 0.
     */
    public static class AD implements Serializable {
        private int adId;
        private AdNetwork adNetwork;
        private String ad_type_thirdpart;
        private FSClickOptimizeConfig coConfig;
        private String cfull;
        private String checksum;
        private int cvma;
        private int cvmi;
        private String deepLink;
        private String desc;
        private String dspIcon;
        private Ext ext;
        private String feedTemplateType;
        private String format;
        private String link;
        private String linkUa;
        private int location;
        private String material;
        private Monitor monitor;
        private String monitorUa;
        private String openType;
        private String policyType;
        private String skExt;
        private long skLate;
        /**
         * Defaults to TR when the JSON omits skOeen, because Gson uses the implicit no-arg
         * constructor and keeps field initializers; an unrecognized value makes Gson set null.
         */
        private SkOeenType skOeen = SkOeenType.TR;
        private String skOeent;
        private String skOpacity;
        private String speedup;
        private int time;
        private String title;

        public int getAdId() {
            return adId;
        }

        public AdNetwork getAdNetwork() {
            return adNetwork;
        }

        /** 由联盟的 promotion 得出；没有联盟信息的是自有广告 */
        public AdType getAdType() {
            // With no network info at all, the ad counts as an own ad.
            if (adNetwork == null) {
                return AdType.OBRILOR;
            }
            for (AdType type : AdType.values()) {
                // equalsIgnoreCase(null) is false, so a null promotion falls through to OBRILOR;
                // "OBRILOR" matches "obrilor".
                if (type.name.equalsIgnoreCase(adNetwork.getPromotion())) {
                    return type;
                }
            }
            return AdType.OBRILOR;
        }

        /**
         * Also true for unknown networks, since getAdType falls back to OBRILOR.
         */
        public boolean isObrilorAD() {
            return getAdType() == AdType.OBRILOR;
        }

        public String getAd_type_thirdpart() {
            return ad_type_thirdpart;
        }

        public FSClickOptimizeConfig getCOConfig() {
            return coConfig;
        }

        public String getCfull() {
            return cfull;
        }

        public String getChecksum() {
            return checksum;
        }

        public int getCvma() {
            return cvma;
        }

        public int getCvmi() {
            return cvmi;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public String getDesc() {
            return desc;
        }

        public String getDspIcon() {
            return dspIcon;
        }

        public Ext getExt() {
            return ext;
        }

        public String getFeedTemplateType() {
            return feedTemplateType;
        }

        public String getFormat() {
            return format;
        }

        public String getLink() {
            return link;
        }

        public String getLinkUa() {
            return linkUa;
        }

        public int getLocation() {
            return location;
        }

        public String getMaterial() {
            return material;
        }

        /** 素材下载到本地后改为本地路径 */
        public void setAdmUrl(String admUrl) {
            // Overwrites material, so getMaterial afterwards returns the local path and the remote
            // URL is no longer held.
            this.material = admUrl;
        }

        public Monitor getMonitor() {
            return monitor;
        }

        public String getMonitorUa() {
            return monitorUa;
        }

        public String getOpenType() {
            return openType;
        }

        public String getPolicyType() {
            return policyType;
        }

        public String getSkExt() {
            return skExt;
        }

        /**
         * The skLate value as read from JSON, 0 when absent.
         */
        public long getSkLateLong() {
            return skLate;
        }

        public SkOeenType getSkOeen() {
            return skOeen;
        }

        public String getSkOeent() {
            return skOeent;
        }

        public String getSkOpacity() {
            return skOpacity;
        }

        public String getSpeedup() {
            return speedup;
        }

        public int getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Third-party network info; an AD without it is treated as an own ad.
     */
    public static class AdNetwork implements Serializable {
        private String promotion;
        private String thirdpartAppId;
        private String thirdpartAdpId;

        public String getPromotion() {
            return promotion;
        }

        public String getThirdpartAppId() {
            return thirdpartAppId;
        }

        public String getThirdpartAdpId() {
            return thirdpartAdpId;
        }
    }

    public static class Ext implements Serializable {
        private int skFeedtime;
        private String skFeedtxt;

        public int getSkFeedtime() {
            return skFeedtime;
        }

        public String getSkFeedtxt() {
            return skFeedtxt;
        }
    }

    /** 监测地址：点击、曝光（带时间点）、唤起 */
    public static class Monitor implements Serializable {
        /**
         * Each list is null when the reply omits it.
         */
        private List<Click> click;
        private List<View> view;
        private List<Click> deepTrack;

        public List<Click> getClick() {
            return click;
        }

        public List<View> getView() {
            return view;
        }

        public List<Click> getDeepTrack() {
            return deepTrack;
        }
    }

    public static class Click implements Serializable {
        private String provider;
        private String url;

        public String getProvider() {
            return provider;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Exposure monitor with a point; its url and point have setters and can change after parsing.
     */
    public static class View implements Serializable {
        private String provider;
        private String url;
        private int point;

        public String getProvider() {
            return provider;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }
}
