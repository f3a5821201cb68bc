/*
 * Builds the image address for a captcha by adding a ucid and a fixed cl parameter as a query
 * string to a fixed base address; instance() hands out one lazily created shared object.
 */
package com.milavia.tv.vsmart.utils;

import java.util.HashMap;
import java.util.Map;

public class PCAP {
    private static PCAP _instance;
    private final String BASE_URL = "http://pcap.example/v1/cap/captcha";

    public PCAP() {
    }

    public static PCAP instance() {
        if (_instance == null) {
            synchronized (PCAP.class) {
                if (_instance == null) {
                    _instance = new PCAP();
                }
            }
        }

        return _instance;
    }

    public String getImageUrl(String ucid) {
        Map<String, String> map = new HashMap<>();
        map.put("ucid", ucid);
        map.put("cl", "aphone_xiankan");
        return buildUrl(BASE_URL, map);
    }

    /**
     * Each pair is written as "&key=value" after "?", then the first "&" is removed, giving
     * "base?ucid=42&cl=..."; HashMap iteration order decides the parameter order, and values are
     * appended as given.
     */
    private String buildUrl(String url, Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append("&" + entry.getKey());
            sb.append("=" + entry.getValue());
        }
        return sb.toString().replaceFirst("&", "");
    }

}
