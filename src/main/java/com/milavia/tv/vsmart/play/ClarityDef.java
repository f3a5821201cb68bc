/*
 * Maps video quality levels between three forms: a short code, a display name, and an ordinal from
 * 1 (lowest) to 6 (highest). Each lookup is a chain of equals checks called on the constant, so
 * null or unrecognised input falls through to null, or to -1 for the ordinal. A separate lookup
 * gives English labels for reporting. The class also holds H265-related codes and mutable
 * capability thresholds.
 */
package com.milavia.tv.vsmart.play;

public class ClarityDef {
    public static final String CODE_TV =  "tv";
    public static final String CODE_DVD = "dvd";
    public static final String CODE_HD = "hd";
    public static final String CODE_SDVD = "sdvd";
    public static final String CODE_1080P = "1080p";
    public static final String CODE_4K = "4k";
    
    public static final String NAME_TV = "流畅";
    public static final String NAME_DVD = "标清";
    public static final String NAME_HD = "高清";
    public static final String NAME_SDVD = "超清";
    public static final String NAME_1080P = "1080P";
    public static final String NAME_4K = "4K";

    /**
     * Ordinals rise with quality, so comparing two of them ranks two codes; getClarityNumByCode
     * and getClarityCodeByNum convert in both directions.
     */
    public static final int INDEX_TV = 1;
    public static final int INDEX_DVD = 2;
    public static final int INDEX_HD = 3;
    public static final int INDEX_SDVD = 4;
    public static final int INDEX_1080P = 5;
    public static final int INDEX_4K = 6;

    public static final String CODE_H265_NOT_ALLOW =  "no265";
    public static final String CODE_H265_NOT_ALLOW_UNTIL_UPDATE =  "no_265_until_update";
    /**
     * These three are non-final statics, so any code can change them at runtime, and every reader
     * then sees the new value.
     */
    public static int CAPABILITY_BLOK_QUOTA_TIMES = 200;
    public static int CAPABILITY_BLOK_QUOTA_DURATION = 5 * 60;
    /**
     * All factors are int, so the product is computed in int: 10*24*3600*1000 = 864000000, which
     * stays below Integer.MAX_VALUE before widening to long.
     */
    public static long CAPABILITY_UPDATE_INTERVAL = 10 * 24 * 3600 * 1000;

    /**
     * Exact, case-sensitive match on the display name; e.g. NAME_HD gives "hd", anything else
     * gives null.
     */
    public static String getClarityCodeByName(String name) {
        String clarityCode = null;
        if (NAME_TV.equals(name)) {
            clarityCode = CODE_TV;
        } else if (NAME_DVD.equals(name)) {
            clarityCode = CODE_DVD;
        } else if (NAME_HD.equals(name)) {
            clarityCode = CODE_HD;
        } else if (NAME_SDVD.equals(name)) {
            clarityCode = CODE_SDVD;
        } else if (NAME_1080P.equals(name)) {
            clarityCode = CODE_1080P;
        } else if (NAME_4K.equals(name)) {
            clarityCode = CODE_4K;
        }
        return clarityCode;
    }

    public static String getClarityNameByCode(String code) {
        String clarityName = null;
        if (CODE_TV.equals(code)) {
            clarityName = NAME_TV;
        } else if (CODE_DVD.equals(code)) {
            clarityName = NAME_DVD;
        } else if (CODE_HD.equals(code)) {
            clarityName = NAME_HD;
        } else if (CODE_SDVD.equals(code)) {
            clarityName = NAME_SDVD;
        } else if (CODE_1080P.equals(code)) {
            clarityName = NAME_1080P;
        } else if (CODE_4K.equals(code)) {
            clarityName = NAME_4K;
        }
        return clarityName;
    }

    /**
     * Example: "sdvd" gives 4, while "SDVD" gives -1 because the match is case-sensitive.
     */
    public static int getClarityNumByCode(String code) {
        int ret = -1;
        if (CODE_TV.equals(code)) {
            ret = INDEX_TV;
        } else if (CODE_DVD.equals(code)) {
            ret = INDEX_DVD;
        } else if (CODE_HD.equals(code)) {
            ret = INDEX_HD;
        } else if (CODE_SDVD.equals(code)) {
            ret = INDEX_SDVD;
        } else if (CODE_1080P.equals(code)) {
            ret = INDEX_1080P;
        } else if (CODE_4K.equals(code)) {
            ret = INDEX_4K;
        }
        return ret;
    }

    /**
     * The four lower levels get English words, while 1080p and 4k reuse their codes as the label.
     */
    public static String getReportClarityNameByCode(String code) {
        String clarityName = null;
        if (CODE_TV.equals(code)) {
            clarityName = "smooth";
        } else if (CODE_DVD.equals(code)) {
            clarityName = "standard";
        } else if (CODE_HD.equals(code)) {
            clarityName = "high";
        } else if (CODE_SDVD.equals(code)) {
            clarityName = "super";
        } else if (CODE_1080P.equals(code)) {
            clarityName = CODE_1080P;
        } else if (CODE_4K.equals(code)) {
            clarityName = CODE_4K;
        }
        return clarityName;
    }

    /**
     * Inverse of getClarityNumByCode: 3 gives "hd", while 0 or 7 gives null.
     */
    public static String getClarityCodeByNum(int mCurrDefIndex) {
        String clarityCode = null;
        if (ClarityDef.INDEX_TV == mCurrDefIndex) {
            clarityCode = ClarityDef.CODE_TV;
        } else if (ClarityDef.INDEX_DVD == mCurrDefIndex) {
            clarityCode = ClarityDef.CODE_DVD;
        } else if (ClarityDef.INDEX_HD == mCurrDefIndex) {
            clarityCode = ClarityDef.CODE_HD;
        } else if (ClarityDef.INDEX_SDVD == mCurrDefIndex) {
            clarityCode = ClarityDef.CODE_SDVD;
        } else if (ClarityDef.INDEX_1080P == mCurrDefIndex) {
            clarityCode = ClarityDef.CODE_1080P;
        } else if (ClarityDef.INDEX_4K == mCurrDefIndex) {
            clarityCode = ClarityDef.CODE_4K;
        }
        return clarityCode;
    }
}
