/*
 * Builds ad event reports for the splash (kp) and feed paths and sends them through FSReporter's
 * background sender. Both event methods fill the same keys except page, then report adds appid and
 * fudid, and drops everything while the option is "0".
 */
package com.obrilor.video.report;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.http.FSHttpParams;
import com.obrilor.video.config.ADReleaseConfig;
import com.obrilor.video.fudid.FSUdid;

/**
 * 广告请求过程的事件上报(开屏kp与信息流feed). 初始化配置的isLog为"0"时不报.
 */
public class FSADReporterReport {
    public static final String KP_PATH = "/ad/kp";
    public static final String FEED_PATH = "/ad/feed";

    /**
     * Starts empty, so reports go out until setReportLogAdpOptions stores "0"; any other value,
     * null included, keeps them on.
     */
    private static String reportLogAdpOptions = "";

    public static void setReportLogAdpOptions(String options) {
        reportLogAdpOptions = options;
    }

    /**
     * 开屏事件: type为请求阶段, result "1"成功 "0"失败
     */
    public static void KPEventReport(Context context, String adId, String type, String requestId, String thirdId,
                                     String result, String code, String msg) {
        // thirdId goes under thirdid, the key the feed event fills with adpId; only the path and
        // the page key differ between the two.
        report(KP_PATH, FSHttpParams.newParams().put("adp", adId).put("type", type).put("reqid", requestId)
                .put("thirdid", thirdId).put("result", result).put("code", code).put("msg", msg));
    }

    /**
     * 信息流事件: pageId为页面, adpId为三方广告位
     */
    public static void FeedEventReport(Context context, String adId, String type, String pageId, String adpId,
                                       String result, String code, String msg) {
        report(FEED_PATH, FSHttpParams.newParams().put("adp", adId).put("type", type).put("page", pageId)
                .put("thirdid", adpId).put("result", result).put("code", code).put("msg", msg));
    }

    private static void report(String path, FSHttpParams params) {
        if (TextUtils.equals("0", reportLogAdpOptions)) {
            return;
        }
        // Every sent report gets appid and fudid besides its event fields; the URL is REPORT_HOST
        // followed by the kp or feed path.
        params.put("appid", ADReleaseConfig.ADAPICode).put("fudid", FSUdid.getInstance().get());
        FSReporter.send(FSHttpParams.appendTo(FSReporter.REPORT_HOST + path, params));
    }
}
