/*
 * Callback bases for FSAd requests. Posting captures the creating thread's Handler and routes both
 * notifySuccess and notifyFailed through it. OnLoadStrategy and OnLoadInit map the generic success
 * hook onto a typed onSuccess.
 */
package com.obrilor.video.ad;

import android.os.Handler;
import android.os.Looper;

import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.entity.FSADInitEntity;

/**
 * 广告SDK调用端回调. 结果在创建回调的线程上送达(该线程有Looper时), 否则在请求线程上.
 * 素材回调见 com.milavia.ad.FSAdCallBack.OnLoadMaterial.
 */
public class FSAdCallBack {

    abstract static class Posting<S> {
        /**
         * Evaluated at construction, so a callback built on a worker thread without a Looper runs
         * every result inline.
         */
        private final Handler handler = Looper.myLooper() != null ? new Handler() : null;

        public abstract void onFailed(String errMsg);

        abstract void success(S result);

        public void notifySuccess(final S result) {
            post(new Runnable() {
                @Override
                public void run() {
                    success(result);
                }
            });
        }

        public void notifyFailed(final String errMsg) {
            post(new Runnable() {
                @Override
                public void run() {
                    onFailed(errMsg);
                }
            });
        }

        /**
         * An inline run happens on whichever thread called notify, which for FSAd is the
         * FSExecutor worker.
         */
        private void post(Runnable r) {
            if (handler != null) {
                handler.post(r);
            } else {
                r.run();
            }
        }
    }

    /**
     * 广告投放回调
     */
    public abstract static class OnLoadStrategy extends Posting<FSADAdEntity> {
        public abstract void onSuccess(FSADAdEntity adEntity);

        /**
         * Package-private bridge, so subclasses outside the package implement only onSuccess and
         * onFailed.
         */
        @Override
        void success(FSADAdEntity result) {
            onSuccess(result);
        }
    }

    /**
     * SDK初始化回调
     */
    public abstract static class OnLoadInit extends Posting<FSADInitEntity> {
        public abstract void onSuccess(FSADInitEntity entity);

        @Override
        void success(FSADInitEntity result) {
            onSuccess(result);
        }
    }
}
