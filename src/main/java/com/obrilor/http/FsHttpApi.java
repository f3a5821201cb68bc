/*
 * Runs a GET for an FSDasReq on a cached thread pool and appends the query params. A 2xx body is
 * parsed with Gson into clazz, and then either onSuccess or onFailed is posted to the main looper.
 */
package com.obrilor.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obrilor.video.das.FSDasReq;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 GET 接口并把 JSON 解析为 clazz，结果在主线程回调。
 */
public class FsHttpApi {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();
    private static Handler mainHandler;

    /**
     * Created lazily under the class lock, so concurrent workers share one main-thread Handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static <T> void get(final FSDasReq req, final FSHttpParams params, final OnComCallback<T> callback,
                               final Class<T> clazz) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when no response arrives, which onFailed then reports as httpCode 0.
                int code = 0;
                String msg;
                try {
                    FSHttpResponse resp = FSHttp.defaultHttpClient().getText(FSHttpParams.appendTo(req.getUrl(), params));
                    code = resp.getCode();
                    msg = resp.getMsg();
                    if (resp.isOK()) {
                        // Gson returns null for an empty body; a malformed body throws and is
                        // reported below with the real HTTP code, e.g. 200.
                        final T data = gson.fromJson(resp.getBody(), clazz);
                        if (data != null) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(data);
                                }
                            });
                            // Returning here skips the failure post below.
                            return;
                        }
                        // A 2xx reply that parses to null is still reported as a failure, e.g.
                        // (200, "empty response").
                        msg = "empty response";
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null".
                    msg = String.valueOf(e.getMessage());
                }
                // Copies into finals so the anonymous Runnable can capture them.
                final int httpCode = code;
                final String error = msg;
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(httpCode, error);
                    }
                });
            }
        });
    }
}
