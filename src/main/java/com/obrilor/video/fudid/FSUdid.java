/*
 * Caches the play SDK's udid in strUDID. init delegates to the shared store and copies the id only
 * when it is non-empty. get returns "" while nothing is cached, and getFackMac derives an address
 * from the cached value. generate builds a new id without going through the store and replaces the
 * cached one.
 */
package com.obrilor.video.fudid;

import android.content.Context;

import com.milavia.tv.fscommon.util.FSDigest;

import java.util.UUID;

/**
 * udid 生成器。init 读取（或生成并保存）com.milavia.tv.fscommon.appinfo.FSUdid 持久化的 udid，
 * 所以播放 SDK 与应用使用同一个 udid。
 */
public class FSUdid {

    public static class Args extends com.milavia.tv.fscommon.appinfo.FSUdid.Args {
        public Args(FSAppType type, int channelID, String strMac, String strDeviceID, String strAndroidID) {
            super(type.type, channelID, strMac, strDeviceID, strAndroidID);
        }
    }

    private static FSUdid instance;

    public static FSUdid getInstance() {
        if (instance == null) {
            instance = new FSUdid();
        }
        return instance;
    }

    public String strUDID = null;

    public void init(Context context, com.milavia.tv.fscommon.appinfo.FSUdid.Args args) {
        com.milavia.tv.fscommon.appinfo.FSUdid store = com.milavia.tv.fscommon.appinfo.FSUdid.getInstance();
        store.init(context, args);
        // An empty stored id leaves strUDID unchanged, so a value from an earlier init or generate
        // survives.
        if (store.get().length() > 0) {
            strUDID = store.get();
        }
    }

    public String get() {
        return strUDID != null ? strUDID : "";
    }

    /**
     * 4 位类型 + 8 位渠道（十六进制）+ 32 位设备摘要。mac、deviceID、androidID 都为空时
     * 用随机 UUID 代替，避免不同设备得到同一个 udid。
     */
    public String generate(short type, int channelID, String strMac, String strDeviceID, String strAndroidID) {
        String seed = wrap(strMac) + "|" + wrap(strDeviceID) + "|" + wrap(strAndroidID);
        if (seed.equals("||")) {
            seed = UUID.randomUUID().toString();
        }
        // Example: type 1 and channelID 42 give the prefix 0001 followed by 0000002A. A negative
        // channelID prints as its 32-bit two's complement, so -1 gives FFFFFFFF, and the mask
        // keeps the type at four digits.
        String udid = String.format("%04X%08X", type & 0xffff, channelID) + FSDigest.md5(seed).toUpperCase();
        strUDID = udid;
        return udid;
    }

    /** 由 udid 派生的固定 MAC（xx:xx:xx:xx:xx:xx）；udid 尚无时为 "" */
    public String getFackMac() {
        if (strUDID == null) {
            return "";
        }
        String h = FSDigest.md5(strUDID);
        StringBuilder sb = new StringBuilder();
        // Takes the first 12 characters of the digest in pairs, giving six colon-separated groups,
        // so the same udid always yields the same address.
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) sb.append(':');
            sb.append(h, i, i + 2);
        }
        return sb.toString();
    }

    private static String wrap(String s) {
        return s == null ? "" : s;
    }
}
