/*
 * Collects query parameters and renders them as a UTF-8 URL-encoded string, which appendTo
 * attaches to a URL.
 */
package com.obrilor.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询参数，按加入顺序编码为 k=v&k=v；null 值编码为空串。
 */
public class FSHttpParams {
    /**
     * LinkedHashMap keeps insertion order; putting an existing key replaces its value but keeps
     * its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public static FSHttpParams newParams() {
        return new FSHttpParams();
    }

    public FSHttpParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Example: put("q","a b").put("n",null) encodes to q=a+b&n=, since URLEncoder turns a space
     * into '+'.
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** url 后接参数（已有 ? 时用 &） */
    public static String appendTo(String url, FSHttpParams params) {
        // Null or empty params return url unchanged, so no dangling '?' is added.
        if (params == null || params.params.isEmpty()) {
            return url;
        }
        // Example: "/list?x=1" with q=a gives "/list?x=1&q=a", and "/list" gives "/list?q=a".
        return url + (url.contains("?") ? "&" : "?") + params.encode();
    }
}
