/*
 * Lists the partners the SDK integrates with; each carries the name used when reporting it.
 */
package com.obrilor.video.init;

/**
 * SDK 接入的合作方。
 */
public enum FSPartnerType {
    XIAOMI("xiaomi");

    private final String name;

    FSPartnerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
