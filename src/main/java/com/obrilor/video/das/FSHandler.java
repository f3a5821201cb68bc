/*
 * Result callback base for FSDas, with typed wrappers for success and failure.
 */
package com.obrilor.video.das;

/**
 * FSDas 的结果回调（主线程）；obj 为构造时带入的对象。
 */
public abstract class FSHandler {
    public Object obj;

    public FSHandler() {
    }

    public FSHandler(Object obj) {
        this.obj = obj;
    }

    public abstract void onSuccess(SResp resp);

    public abstract void onFailed(EResp resp);

    public static class SResp {
        private final Object entity;

        public SResp(Object entity) {
            this.entity = entity;
        }

        /**
         * The caller chooses T; a wrong choice fails with ClassCastException at the caller's
         * assignment, not here.
         */
        @SuppressWarnings("unchecked")
        public <T> T getEntity() {
            return (T) entity;
        }
    }

    public static class EResp {
        private final int httpCode;
        private final String errMsg;

        /**
         * httpCode 0 means no reply arrived, as FsHttpApi reports for connection errors.
         */
        public EResp(int httpCode, String errMsg) {
            this.httpCode = httpCode;
            this.errMsg = errMsg;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        @Override
        public String toString() {
            // Example: httpCode=404, msg=Not Found.
            return "httpCode=" + httpCode + ", msg=" + errMsg;
        }
    }
}
