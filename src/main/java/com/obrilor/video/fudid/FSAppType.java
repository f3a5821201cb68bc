/*
 * Defines the app type: the short code feeds udid generation and the name is what gets reported.
 */
package com.obrilor.video.fudid;

/**
 * 应用类型：type 参与 udid 生成，name 为上报用的类型名。
 */
public enum FSAppType {
    APHONE((short) 1, "aphone");

    public final short type;
    private final String name;

    FSAppType(short type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
