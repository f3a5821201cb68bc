/*
 * Builds a flat string map describing one ad lifecycle event and sends it through
 * FSAdDasImpl.reportOxeye, which reports the outcome to an FSAdSubscriber that only logs it.
 * Callers pick the event from Code, whose constants carry the numeric string sent under KEY_CODE.
 * Error values come from the VALUE_ERROR constants. Nothing is returned and failures are only
 * logged, so callers cannot tell whether a report arrived.
 */
package com.milavia.tv.fsad.utils;

import android.text.TextUtils;

import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.dasimpl.FSAdDasImpl;
import com.milavia.tv.fscommon.log.FSLogcat;

import java.util.HashMap;
import java.util.Map;

public class FSAdOxeyeReport {

    private static final String TAG = FSAdOxeyeReport.class.getSimpleName();

    public static final String KEY_CODE = "code";
    public static final String KEY_AP = "ap";
    public static final String KEY_REQTIME = "reqtime";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_ERRORCODE = "errorcode";
    public static final String KEY_AD_ID = "adId";

    public static final String VALUE_AD_NULL_ID = "0";

    public static final String VALUE_ERROR_NO = "0"; //无错误
    public static final String VALUE_ERROR_CANNEL = "8"; //取消

    /**
     * Each constant maps an event kind to the string value stored under KEY_CODE in the report
     * map.
     */
    public enum Code {
        DELIVER("101"),
        MATERIAL("102"),
        SHOW("103"),
        THIRDPARTY("104"),
        DESTORY("105"),

        ;
        public String code;

        Code(String cd) {
            code = cd;
        }
    }

    /**
     * @param code
     * @param ap
     * @param adId
     * @param reqTime   请求时间, FSAdOxeyeReport#KEY_REQTIME
     * @param success   是否成功, FSAdOxeyeReport#KEY_SUCCESS
     * @param errorCode @see FSAdOxeyeReport as to KEYS about start with 'VALUE_ERROR'
     */
    public static void report(Code code, String ap, String adId, long reqTime, boolean success, String errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_CODE, code.code);
        map.put(KEY_AP, ap);
        map.put(KEY_REQTIME, String.valueOf(reqTime));
        map.put(KEY_SUCCESS, String.valueOf(success));
        // String concatenation turns a null ad id into the text "null" rather than putting a null
        // value in the map.
        map.put(KEY_AD_ID, adId + "");
        // On success, VALUE_ERROR_NO is sent whatever errorCode holds. On failure, a null or empty
        // errorCode is sent as "", while success false with "8" sends "8".
        map.put(KEY_ERRORCODE, success ? VALUE_ERROR_NO : (TextUtils.isEmpty(errorCode) ? "" : errorCode));// success最高优先级
        // A new FSAdDasImpl is made per report; the subscriber callbacks only log, so a failed
        // send is not retried here.
        new FSAdDasImpl().reportOxeye(map, new FSAdSubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {
                FSLogcat.i(TAG, "reportOxeye success");
            }

            @Override
            public void onFailed(Throwable e) {
                FSLogcat.e(TAG, "reportOxeye error:", e);
            }
        });
    }
}
