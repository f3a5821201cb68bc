/*
 * String helpers: null-to-empty wrapping and a random MAC address string.
 */
package com.milavia.tv.fscommon.util;

import java.util.Random;

public class FSString {
    /** null 变 "" */
    public static String wrap(String s) {
        return s == null ? "" : s;
    }

    /** 随机的 12 位十六进制 MAC（无分隔符），首字节为本地管理的单播地址 */
    public static String randomMacAddress() {
        Random random = new Random();
        // Masking with 0xFC clears the multicast and local bits, then OR with 0x02 sets the local
        // bit: 0xFF becomes "FE" and 0x01 becomes "02".
        StringBuilder sb = new StringBuilder(String.format("%02X", (random.nextInt(256) & 0xFC) | 0x02));
        for (int i = 1; i < 6; i++) {
            sb.append(String.format("%02X", random.nextInt(256)));
        }
        return sb.toString();
    }
}
