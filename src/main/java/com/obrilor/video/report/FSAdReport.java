/*
 * Fires ad monitor URLs for clicks, exposures and shared tasks, one background request per URL
 * through FSExecutor. The public methods only choose which URLs and which User-Agent to use. send
 * opens a connection, reads the status code and logs it, or logs the failure. Nothing is retried
 * or reported back to callers.
 */
package com.obrilor.video.report;

import android.text.TextUtils;

import com.milavia.ad.FSAdCommon;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.task.FSExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 广告监测上报: 点击、曝光(按时间点)与deep link唤起. 在后台线程请求监测地址, 带广告的监测UA.
 */
public class FSAdReport {
    public static final String TAG = "FSAdReport";

    /**
     * Created lazily on the first getInstance under the class lock; the private constructor keeps
     * it to one instance.
     */
    private static FSAdReport instance;

    public static FSAdReport getInstance() {
        if (instance == null) {
            synchronized (FSAdReport.class) {
                if (instance == null) {
                    instance = new FSAdReport();
                }
            }
        }
        return instance;
    }

    private FSAdReport() {
    }

    /**
     * macroEntity不为空时先替换点击坐标等宏
     */
    public void reportClicks(FSADAdEntity.AD ad, List<FSADAdEntity.Click> clicks, FSAdCommon.MacroEntity macroEntity) {
        if (clicks == null) {
            return;
        }
        for (FSADAdEntity.Click click : clicks) {
            // With a macro entity the URL goes through clickMacroReplacement first; without one it
            // is sent as stored, which reportCommonTasks relies on.
            String url = macroEntity == null ? click.getUrl() : FSAdCommon.clickMacroReplacement(click.getUrl(), macroEntity);
            send(url, ad.getMonitorUa());
        }
    }

    /**
     * 上报时间点为time秒的曝光监测
     */
    public void reportExposes(FSADAdEntity.AD ad, List<FSADAdEntity.View> views, int time) {
        if (views == null) {
            return;
        }
        for (FSADAdEntity.View view : views) {
            // Only exact matches count: with views at points 0 and 5, time 5 sends just the
            // second.
            if (view.getPoint() == time) {
                send(view.getUrl(), ad.getMonitorUa());
            }
        }
    }

    /**
     * Sends the given view at once with the caller's UA; the view's point is not checked and the
     * ad's monitor UA is not used.
     */
    public void reportExposeDirect(FSADAdEntity.View view, int time, String ua) {
        send(view.getUrl(), ua);
    }

    public void reportCommonTasks(FSADAdEntity.AD ad, List<FSADAdEntity.Click> tasks) {
        reportClicks(ad, tasks, null);
    }

    private void send(final String url, final String ua) {
        // Null or empty URLs are dropped before any task is queued.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FSExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each wait at most 15 seconds before throwing into the
                    // catch below.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (!TextUtils.isEmpty(ua)) {
                        conn.setRequestProperty("User-Agent", ua);
                    }
                    // getResponseCode sends the request and waits for the status; the body is
                    // never read.
                    FSLogcat.d(TAG, "report " + url + " -> " + conn.getResponseCode());
                } catch (Exception e) {
                    // Any failure, whether a timeout or a bad URL, is only logged.
                    FSLogcat.e(TAG, "report failed: " + url, e);
                } finally {
                    // Runs on success and on failure, releasing the connection once a connection
                    // object exists.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
