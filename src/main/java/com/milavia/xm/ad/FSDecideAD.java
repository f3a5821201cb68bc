/*
 * Each check looks up a class name from one ad SDK with this class's loader and reports whether
 * the class is present.
 */
package com.milavia.xm.ad;

/**
 * 三方广告联盟开关: 联盟SDK在应用中时才使用该联盟的广告
 */
public class FSDecideAD {

    public static boolean Isgdt() {
        return hasClass("com.qq.e.comm.managers.GDTADManager");
    }

    public static boolean Isbd() {
        return hasClass("com.baidu.mobads.AdView");
    }

    public static boolean Isks() {
        return hasClass("com.kwad.sdk.api.KsAdSDK");
    }

    private static boolean hasClass(String name) {
        try {
            // Passing false skips static initialisation, so the check does not start the SDK; the
            // lookup is repeated on each call.
            Class.forName(name, false, FSDecideAD.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
