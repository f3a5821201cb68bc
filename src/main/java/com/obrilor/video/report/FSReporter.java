/*
 * Sends play SDK statistics as requests to REPORT_HOST plus a per-event path, each on an
 * FSExecutor thread. report builds the URL from a Type and its parameters. send is shared with
 * FSADReporterReport and logs the response code or the failure, never returning a result to the
 * caller.
 */
package com.obrilor.video.report;

import com.obrilor.http.FSHttp;
import com.obrilor.http.FSHttpParams;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.task.FSExecutor;

/**
 * 播放SDK的统计上报: 每类事件一个地址, 在后台线程发出, 失败只记日志.
 */
public class FSReporter {
    public static final String TAG = "FSReporter";
    public static final String REPORT_HOST = "http://stat.vendor.example";

    /**
     * Each constant holds the path for one event kind; BOOTSTRAP, for example, yields REPORT_HOST
     * + "/playsdk/bootstrap" before the parameters are appended.
     */
    public enum Type {
        BOOTSTRAP("/playsdk/bootstrap"),
        CP_REQUEST("/playsdk/cprequest"),
        FBUFFER("/playsdk/fbuffer"),
        EVENT("/playsdk/event"),
        DOWNLOAD("/playsdk/download"),
        XM_VV("/playsdk/vv");

        public final String path;

        Type(String path) {
            this.path = path;
        }
    }

    private static FSReporter instance;

    public static FSReporter getInstance() {
        if (instance == null) {
            synchronized (FSReporter.class) {
                if (instance == null) {
                    instance = new FSReporter();
                }
            }
        }
        return instance;
    }

    private FSReporter() {
    }

    public void report(Type type, FSHttpParams params) {
        send(FSHttpParams.appendTo(REPORT_HOST + type.path, params));
    }

    /**
     * event为"k=v*_*k=v"形式的一条播放记录
     */
    public void reportXmVv(String event) {
        // The whole record goes in a single event parameter on the XM_VV path.
        report(Type.XM_VV, FSHttpParams.newParams().put("event", event));
    }

    /**
     * Package-private so the ad reporter in this package shares the same thread pool and logging.
     */
    static void send(final String url) {
        FSExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // getText performs the request on the pool thread; only the status code is
                    // kept, and only for the log.
                    FSLogcat.d(TAG, "report " + url + " -> " + FSHttp.defaultHttpClient().getText(url).getCode());
                } catch (Exception e) {
                    // Errors never reach the caller, which has already returned.
                    FSLogcat.e(TAG, "report failed: " + url, e);
                }
            }
        });
    }
}
