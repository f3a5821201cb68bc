/*
 * OkHttp interceptor that rewrites a request to FORCE_CACHE while the device is offline.
 */
package com.milavia.tv.fsnet.interceptor;

import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.config.FSNetConfig;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按 FSNetConfig.buildCache 的请求头使用缓存: 允许缓存的请求在没有网络时只读本地缓存
 */
public class FSNetCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests marked no-cache still go to the network while offline. With FORCE_CACHE and no
        // stored response, OkHttp answers with a 504 instead of throwing.
        if (!request.cacheControl().noCache() && !FSDevice.Network.isAvailable(FSNetConfig.getContext())) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
