/*
 * Data interface facade. init sets FSHttp's shared User-Agent, and get forwards a request to
 * FsHttpApi, wrapping parsed entities in SResp and failures in EResp for FSHandler.
 */
package com.obrilor.video.das;

import android.content.Context;

import com.milavia.tv.fscommon.config.FSDasConfig;
import com.obrilor.http.FSHttp;
import com.obrilor.http.FSHttpParams;
import com.obrilor.http.FsHttpApi;
import com.obrilor.http.OnComCallback;

/**
 * 播放 SDK 的数据接口：GET req 的地址，应答按 req 的实体类型解析后交给 FSHandler。
 */
public class FSDas {
    private static FSDas instance;

    public static FSDas getInstance() {
        if (instance == null) {
            instance = new FSDas();
        }
        return instance;
    }

    /**
     * Sets the User-Agent on the shared default client, so it applies to every later FSHttp
     * request, including the ad calls.
     */
    public void init(Context context) {
        FSHttp.defaultHttpClient().setUserAgent(FSDasConfig.getUserAgent(context, "aphone"));
    }

    /**
     * The unchecked cast lets one OnComCallback<Object> serve any entity class; the handler casts
     * back through SResp.getEntity.
     */
    @SuppressWarnings("unchecked")
    public void get(FSDasReq req, FSHttpParams params, final FSHandler handler) {
        FsHttpApi.get(req, params, new OnComCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                handler.onSuccess(new FSHandler.SResp(data));
            }

            @Override
            public void onFailed(int httpCode, String msg) {
                handler.onFailed(new FSHandler.EResp(httpCode, msg));
            }
        }, (Class<Object>) req.getEntityClass());
    }
}
