/*
 * Carries one play SDK failure as an immutable value: an error code from the constants below, an
 * HTTP status and a message. Callers pick the constructor by whether a server response was
 * involved, and toString joins all three for logs.
 */
package com.obrilor.video.mobile.utils;

/**
 * 播放 SDK 的错误：错误码、HTTP 状态码（没有时为 0）与说明。
 */
public class FSError {
    /**
     * SUCCESS is 0 and the failure codes run from 1 to 10 without gaps; getErrorCode holds one of
     * these only when callers pass them.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_PARAMETER = 2;
    public static final int ERROR_REQUEST_VIDEO_INFO = 3;
    public static final int ERROR_REQUEST_MEDIA_INFO = 4;
    public static final int ERROR_REQUEST_CPC_MEDIA_INFO = 5;
    public static final int ERROR_SERVER_RESPONSE = 6;
    public static final int ERROR_PARSE_SERVER_RESPONSE = 7;
    public static final int ERROR_START_P2P_TASK = 8;
    public static final int ERROR_P2P_CALLBACK_DATA = 9;
    public static final int ERROR_PLAY_VIDEO = 10;

    private final int httpCode;
    private final int errorCode;
    private final String errorMessage;

    /**
     * Used where no HTTP exchange applies: it delegates with httpCode 0, so getHttpCode returns 0
     * for these errors.
     */
    public FSError(int errorCode, String errorMessage) {
        this(0, errorCode, errorMessage);
    }

    public FSError(int httpCode, int errorCode, String errorMessage) {
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FSError{httpCode=" + httpCode + ", errorCode=" + errorCode + ", msg=" + errorMessage + "}";
    }
}
