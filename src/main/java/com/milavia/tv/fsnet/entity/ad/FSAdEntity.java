/*
 * Ad delivery result for one slot, with helpers that turn loosely typed strings into enums.
 * getFormat maps a material extension to FSAdMaterialFormat through a static table; AD.getAdType
 * builds on it to pick IMAGE, VIDEO or UNKNOWN, and AD.getOpenType reduces open_type to APK or
 * WEB. Inside this file the nested View type shadows android.view.View, so the platform class must
 * be written fully qualified.
 */
package com.milavia.tv.fsnet.entity.ad;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 广告投放结果: ap 为广告位, ad_list 为该位置的广告
 */
public class FSAdEntity implements Serializable {

    // 素材扩展名 -> 素材类型, 未列出的为 OTHER
    private static final Map<String, FSAdMaterialFormat> FORMATS = new HashMap<>();

    static {
        // Keys are bare lowercase extensions without a dot, so ".jpg" or "image/jpeg" fall through
        // to OTHER.
        FORMATS.put("jpg", FSAdMaterialFormat.IMG);
        FORMATS.put("jpeg", FSAdMaterialFormat.IMG);
        FORMATS.put("png", FSAdMaterialFormat.IMG);
        FORMATS.put("bmp", FSAdMaterialFormat.IMG);
        FORMATS.put("gif", FSAdMaterialFormat.IMG);
        FORMATS.put("mp4", FSAdMaterialFormat.VIDEO);
    }

    private String ap;
    private List<AD> ad_list;

    public String getAp() {
        return ap;
    }

    public List<AD> getAd_list() {
        return ad_list;
    }

    /**
     * Null or empty input returns OTHER. Otherwise the lookup lowercases with Locale.ROOT, so
     * "PNG" matches "png" whatever the device locale, and an unlisted value such as "webm" yields
     * OTHER, never null.
     */
    public static FSAdMaterialFormat getFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            return FSAdMaterialFormat.OTHER;
        }
        FSAdMaterialFormat adFormat = FORMATS.get(format.toLowerCase(Locale.ROOT));
        return adFormat == null ? FSAdMaterialFormat.OTHER : adFormat;
    }

    /**
     * 广告展示类型, 素材不能展示的为 UNKNOWN
     */
    public enum AdType {
        IMAGE, VIDEO, UNKNOWN
    }

    /**
     * One ad in the slot; format feeds getAdType and open_type feeds getOpenType, and neither
     * stores its result.
     */
    public static class AD implements Serializable {
        private String ap;
        private String title;
        private String material;
        private String format;
        private String checksum;
        private String link;
        private String open_type;
        private String channel;
        private int location;
        private Monitor monitor;

        public String getAp() {
            return ap;
        }

        public void setAp(String ap) {
            this.ap = ap;
        }

        public String getTitle() {
            return title;
        }

        public String getMaterial() {
            return material;
        }

        public String getFormat() {
            return format;
        }

        public String getChecksum() {
            return checksum;
        }

        public String getLink() {
            return link;
        }

        public String getChannel() {
            return channel;
        }

        public int getLocation() {
            return location;
        }

        public Monitor getMonitor() {
            return monitor;
        }

        /**
         * equalsIgnoreCase is called on the literal, so a null open_type returns WEB instead of
         * throwing; only "apk", in any case, gives APK.
         */
        public OpenType getOpenType() {
            return "apk".equalsIgnoreCase(open_type) ? OpenType.APK : OpenType.WEB;
        }

        public AdType getAdType() {
            // Example: "MP4" lowercases to "mp4", maps to VIDEO and returns VIDEO; "gif" maps to
            // IMG and returns IMAGE; null maps to OTHER and returns UNKNOWN through the default
            // branch.
            switch (FSAdEntity.getFormat(format)) {
                case IMG:
                    return AdType.IMAGE;
                case VIDEO:
                    return AdType.VIDEO;
                default:
                    return AdType.UNKNOWN;
            }
        }

        /**
         * 投放接口下发的广告由监测地址上报, 展示时无需再执行命令
         */
        public void executeCommand(String command, android.view.View view) {
        }

        /**
         * 点击后的打开方式: APK 交给系统浏览器下载, 其余在内置网页打开
         */
        public enum OpenType {
            WEB, APK
        }
    }

    /**
     * 第三方监测: click 为点击监测, view 为曝光监测
     */
    public static class Monitor implements Serializable {
        /**
         * Either list may be null, so callers need a null check before iterating.
         */
        private List<Click> click;
        private List<View> view;

        public List<Click> getClick() {
            return click;
        }

        public List<View> getView() {
            return view;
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
     * 曝光监测: point 为 0 立即上报, 大于 0 延迟 point 秒上报, 小于 0 在曝光结束时上报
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

        public int getPoint() {
            return point;
        }
    }
}
