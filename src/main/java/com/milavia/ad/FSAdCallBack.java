/*
 * Delivers the result of loading an ad material to a caller, on the thread that created the
 * callback when that thread has a Looper. An OnLoadMaterial built on such a thread owns a Handler.
 * notifySuccess and notifyFailed then post a message, and handleMessage later turns it into
 * onSuccess or onFailed on that Looper thread. Without a Looper, both call straight through on the
 * notifying thread. ELMResp and SLMResp carry the URL, the failure text or local file path, and
 * the time used in milliseconds. The cancel flag is only stored here, for callers to poll through
 * isCancel.
 */
package com.milavia.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FSAdCallBack {
    public static String TAG = "FSAdCallBack";
    //调用端接口

    /**
     * 广告素材回调接口
     */
    public static abstract class OnLoadMaterial implements Handler.Callback {
        static final public int WHAT_SUCCESS = 1;
        static final public int WHAT_FAILED = 2;
        public Handler handler = null;
        public Object userData = null;
        /**
         * Set through setLastTime, which returns this so the call can be chained after
         * construction.
         */
        public long lastTime = 0;
        public boolean cancel = false;

        /**
         * The Handler binds to the constructing thread's Looper. On a thread without one, handler
         * stays null and notifications run synchronously.
         */
        public OnLoadMaterial() {
            if (Looper.myLooper() != null) {
                handler = new Handler(this);
            }
        }

        public void cancel() {
            this.cancel = true;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Only the two own codes are dispatched; any other what is still reported as handled,
            // because the method returns true.
            switch (msg.what) {
                case WHAT_SUCCESS:
                    // msg.obj is an SLMResp for WHAT_SUCCESS and an ELMResp for WHAT_FAILED, as
                    // notifySuccess and notifyFailed put them; any other type would throw
                    // ClassCastException here.
                    this.onSuccess((SLMResp) msg.obj);
                    break;
                case WHAT_FAILED:
                    this.onFailed((ELMResp) msg.obj);
                    break;
            }
            return true;
        }

        public boolean isCancel() {
            return cancel;
        }

        /**
         * 链接失败
         *
         * @param resp 失败返回结果.
         */
        public abstract void onFailed(final ELMResp resp);

        /**
         * 链接成功
         *
         * @param resp 成功返回的结果.
         */
        public abstract void onSuccess(final SLMResp resp);

        /**
         * With a handler, onFailed runs later on the Looper thread, after this returns; without
         * one, it runs before this returns.
         */
        public void notifyFailed(final ELMResp resp) {
            if (handler != null) {
                Message m = handler.obtainMessage(WHAT_FAILED, resp);
                handler.sendMessage(m);
            } else {
                this.onFailed(resp);
            }
        }

        public void notifySuccess(final SLMResp resp) {
            if (handler != null) {
                Message m = handler.obtainMessage(WHAT_SUCCESS, resp);
                handler.sendMessage(m);
            } else {
                this.onSuccess(resp);
            }
        }

        public OnLoadMaterial setLastTime(long lastTime) {
            this.lastTime = lastTime;
            return this;
        }

        /**
         * 失败回调参数实体类
         */
        public static class ELMResp {
            public String url = null;
            public String errMsg = null;
            public long timeUsed = -1; //用时，毫秒

            public ELMResp(String url, String errMsg, long timeUsed) {
                this.url = url;
                this.errMsg = errMsg;
                this.timeUsed = timeUsed;
            }

            public String getErrMsg() {
                return errMsg;
            }

            public long getTimeUsed() {
                return timeUsed;
            }

            public String getUrl() {
                return url;
            }

            public void setErrMsg(String errMsg) {
                this.errMsg = errMsg;
            }

            public void setTimeUsed(long timeUsed) {
                this.timeUsed = timeUsed;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * 成功回调实体类
         */
        public static class SLMResp {
            public String url = null;
            public String localPath = null;
            public long timeUsed = -1; //用时，毫秒

            public SLMResp(String url, String localPath, long timeUsed) {
                this.url = url;
                this.localPath = localPath;
                this.timeUsed = timeUsed;
            }

            public String getLocalPath() {
                return localPath;
            }

            public long getTimeUsed() {
                return timeUsed;
            }

            public String getUrl() {
                return url;
            }

            public void setLocalPath(String localPath) {
                this.localPath = localPath;
            }

            public void setTimeUsed(long timeUsed) {
                this.timeUsed = timeUsed;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Same Looper check as the no-argument constructor, plus a userData object that this class
         * only stores for the caller.
         */
        public OnLoadMaterial(final Object userData) {
            if (Looper.myLooper() != null) {
                handler = new Handler(this);
            }
            this.userData = userData;
        }
    }

}
