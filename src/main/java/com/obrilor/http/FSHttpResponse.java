/*
 * Immutable result of one request; the package-private constructor means only com.obrilor.http
 * code builds responses.
 */
package com.obrilor.http;

/**
 * 一次请求的结果：状态码、消息、耗时，以及下载文件路径或文本内容。
 */
public class FSHttpResponse {
    private final int code;
    private final String msg;
    private final long timeUsed;
    private final String localFile;
    private final String body;

    FSHttpResponse(int code, String msg, long timeUsed, String localFile, String body) {
        this.code = code;
        this.msg = msg;
        this.timeUsed = timeUsed;
        this.localFile = localFile;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getTimeUsed() {
        return timeUsed;
    }

    public String getLocalFile() {
        return localFile;
    }

    public String getBody() {
        return body;
    }

    /**
     * Any 2xx counts as success: 204 passes, while 199 and 304 fail.
     */
    public boolean isOK() {
        return code >= 200 && code < 300;
    }
}
