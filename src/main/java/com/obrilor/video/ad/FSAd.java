/*
 * Talks to the ad server through FSHttp's default client. initServer and deliver build a URL,
 * fetch it on FSExecutor and report through FSAdCallBack. syncPreloadAds fetches the preload list
 * on the caller's thread and hands each material URL to FSDownload. loadApk queues an apk with the
 * system DownloadManager. getText is the shared fetch step for the server calls.
 */
package com.obrilor.video.ad;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavia.ad.FSAdCallBack.OnLoadMaterial;
import com.milavia.ad.FSDownload;
import com.milavia.xm.ad.FSAD;
import com.obrilor.http.FSHttp;
import com.obrilor.http.FSHttpParams;
import com.obrilor.http.FSHttpResponse;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.entity.FSADInitEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.task.FSExecutor;
import com.obrilor.video.util.FSDigest;

import java.io.IOException;
import java.util.List;

/**
 * 广告SDK: 初始化配置、广告投放、素材预加载与apk广告下载. 请求在后台线程, 结果经回调送达.
 * 素材下载见 com.milavia.ad.FSDownload.
 */
public class FSAd {
    public static final String TAG = "FSAd";
    public static final String AD_HOST = "http://ad.vendor.example";

    private static FSAd instance;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked check stops two threads from creating two instances.
     */
    public static FSAd getInstance() {
        if (instance == null) {
            synchronized (FSAd.class) {
                if (instance == null) {
                    instance = new FSAd();
                }
            }
        }
        return instance;
    }

    private FSAd() {
    }

    /**
     * 取广告SDK初始化配置(联盟appid等), 失败时回调onFailed
     */
    public void initServer(String pkg, String adApiCode, final FSAdCallBack.OnLoadInit callBack) {
        // Example: pkg "p" and code "c" give AD_HOST/init?pkg=p&code=c&ve= followed by the SDK
        // version name.
        final String url = FSHttpParams.appendTo(AD_HOST + "/init", FSHttpParams.newParams()
                .put("pkg", pkg).put("code", adApiCode).put("ve", FSSDKVersion.SDK_VERSION_NAME));
        FSExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty body makes Gson return null, which is delivered through
                    // notifySuccess; fetch and parse errors go to notifyFailed.
                    callBack.notifySuccess(new Gson().fromJson(getText(url), FSADInitEntity.class));
                } catch (Exception e) {
                    callBack.notifyFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 请求广告位adId的投放. 应答为[{"ap","ad_list"}]或{"id","ad_list"}.
     */
    public void deliver(final String adId, FSHttpParams params, final FSAdCallBack.OnLoadStrategy callBack) {
        final String url = FSHttpParams.appendTo(AD_HOST + "/deliver/" + adId, params);
        FSExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonElement root = new JsonParser().parse(getText(url));
                    // An array reply is reduced to its first element; an empty array leaves root
                    // null.
                    if (root.isJsonArray()) {
                        JsonArray array = root.getAsJsonArray();
                        root = array.size() == 0 ? null : array.get(0);
                    }
                    // Adds the requested adId as "id" when the object lacks one; e.g. deliver("7")
                    // on {"ad_list":[]} yields id "7".
                    if (root != null && root.isJsonObject()) {
                        JsonObject object = root.getAsJsonObject();
                        if (!object.has("id")) {
                            object.addProperty("id", adId);
                        }
                    }
                    // A null root reaches notifySuccess as a null entity, not as a failure.
                    callBack.notifySuccess(root == null ? null : new Gson().fromJson(root, FSADAdEntity.class));
                } catch (Exception e) {
                    FSLogcat.e(TAG, "deliver " + adId + " failed", e);
                    callBack.notifyFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 预下载投放列表中的素材, 已缓存的不再下载. 在调用线程上发出请求.
     */
    public void syncPreloadAds(List<String> appIds) {
        // Blocks the calling thread for the list request; only the material downloads are handed
        // to FSDownload.
        try {
            JsonObject root = new JsonParser().parse(getText(AD_HOST + "/preload")).getAsJsonObject();
            // A missing material_list yields null and ends the preload quietly.
            JsonArray materials = root.getAsJsonArray("material_list");
            if (materials == null) {
                return;
            }
            // The catch sits outside the loop, so one element without a string url stops the
            // remaining preloads.
            for (JsonElement element : materials) {
                final String url = element.getAsJsonObject().get("url").getAsString();
                // The extension is the text after the last dot, e.g. "v/a.mp4" gives "mp4"; a URL
                // without a dot yields the whole URL.
                String ext = url.substring(url.lastIndexOf('.') + 1);
                FSDownload.getInstance().loadMaterial(FSDownload.getAdType(ext), url, new OnLoadMaterial() {
                    @Override
                    public void onFailed(ELMResp resp) {
                        FSLogcat.e(TAG, "preload " + url + " failed: " + resp.getErrMsg());
                    }

                    @Override
                    public void onSuccess(SLMResp resp) {
                        FSLogcat.i(TAG, "preload " + url + " -> " + resp.getLocalPath());
                    }
                });
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, "preload failed", e);
        }
    }

    /**
     * 用系统下载器下载apk广告, 下载完成后由系统通知栏安装
     */
    public void loadApk(FSADAdEntity.AD ad, boolean isRetry) {
        // The context comes through FSAD.contextRef, which may be unset or already cleared.
        Context context = FSAD.contextRef == null ? null : FSAD.contextRef.get();
        if (context == null || ad == null || TextUtils.isEmpty(ad.getLink())) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ad.getLink()));
        request.setTitle(ad.getTitle());
        request.setMimeType("application/vnd.android.package-archive");
        // Named by the MD5 of the link, so the same link always maps to the same apk file name in
        // the app's external files directory.
        request.setDestinationInExternalFilesDir(context, null, FSDigest.md5(ad.getLink()) + ".apk");
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Non-2xx replies become an IOException carrying the response message, so callers have a
     * single failure path.
     */
    private static String getText(String url) throws IOException {
        FSHttpResponse response = FSHttp.defaultHttpClient().getText(url);
        if (!response.isOK()) {
            throw new IOException(response.getMsg());
        }
        return response.getBody();
    }
}
