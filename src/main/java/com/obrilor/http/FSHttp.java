/*
 * Shared client obtained through defaultHttpClient. get hands each download to a cached thread
 * pool, and FSHttpHandler is called on that worker thread. getText runs on the caller's thread.
 * Both go through open, which applies 15-second connect and read timeouts and the optional
 * User-Agent. The user agent is volatile, so a value set from any thread applies to requests
 * opened after it.
 */
package com.obrilor.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 客户端（HttpURLConnection）：文件下载（异步，回调在工作线程）与文本 GET（同步）。
 */
public class FSHttp {
    private static final int TIMEOUT = 15000;
    /**
     * Total attempts for a download: one retry after an IOException, and none after an HTTP error
     * status.
     */
    private static final int MAX_TRIES = 2;
    private static FSHttp sDefault;

    public static synchronized FSHttp defaultHttpClient() {
        if (sDefault == null) {
            sDefault = new FSHttp();
        }
        return sDefault;
    }

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * 下载 url 到 dir/fileName。resume 为 true 且文件已存在时从已有长度续传。
     */
    public void get(final String url, final String dir, final String fileName, final boolean resume,
                    final FSHttpHandler handler) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                download(new FSHttpRequest(url), new File(dir, fileName), resume, handler);
            }
        });
    }

    private void download(FSHttpRequest request, File file, boolean resume, FSHttpHandler handler) {
        long start = System.currentTimeMillis();
        // Each attempt opens a new connection; only an IOException loops again, and every other
        // path returns.
        for (int tries = 1; ; tries++) {
            HttpURLConnection conn = null;
            try {
                // The offset is recomputed on each attempt, so with resume set a retry continues
                // from whatever the failed attempt wrote. For example, a 4000-byte partial file
                // sends "Range: bytes=4000-".
                long offset = resume && file.exists() ? file.length() : 0;
                conn = open(request.getUrlString());
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = conn.getResponseCode();
                // A non-2xx status fails at once, without a retry; the response carries the code,
                // the status text and the elapsed milliseconds.
                if (code < 200 || code >= 300) {
                    handler.onFailed(request, new FSHttpResponse(code, code + " " + conn.getResponseMessage(),
                            System.currentTimeMillis() - start, null, null));
                    return;
                }
                // Creates any missing parent directories before the file is opened.
                file.getParentFile().mkdirs();
                // Appends only when a range was sent and the server answered 206. A 200 reply to a
                // range request rewrites the file from the start, because that reply holds the
                // whole body.
                boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    copy(in, out);
                } finally {
                    // Both streams are closed even when copying throws, and that IOException then
                    // reaches the retry handling below.
                    in.close();
                    out.close();
                }
                handler.onSuccess(request, new FSHttpResponse(code, "OK", System.currentTimeMillis() - start,
                        file.getAbsolutePath(), null));
                return;
            } catch (IOException e) {
                // The first failure reports onRetry and loops, and the second ends with onError.
                // String.valueOf turns a null exception message into "null".
                if (tries >= MAX_TRIES) {
                    handler.onError(request, String.valueOf(e.getMessage()));
                    return;
                }
                handler.onRetry(request, String.valueOf(e.getMessage()));
            } finally {
                // Runs on every path, retries included, so each attempt releases its own
                // connection.
                if (conn != null) conn.disconnect();
            }
        }
    }

    /** 同步 GET，返回状态码与 UTF-8 文本（非 2xx 时文本为 null） */
    public FSHttpResponse getText(String url) throws IOException {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = open(url);
        try {
            int code = conn.getResponseCode();
            String body = null;
            // A non-2xx status still returns a response, with a null body; only I/O errors throw.
            if (code >= 200 && code < 300) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                body = out.toString("UTF-8");
            }
            return new FSHttpResponse(code, code + " " + conn.getResponseMessage(),
                    System.currentTimeMillis() - start, null, body);
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Copies through an 8 KB buffer until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
