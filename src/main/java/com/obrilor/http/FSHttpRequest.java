/*
 * Immutable holder of the URL a request targets.
 */
package com.obrilor.http;

public class FSHttpRequest {
    private final String url;

    public FSHttpRequest(String url) {
        this.url = url;
    }

    public String getUrlString() {
        return url;
    }
}
