/*
 * Answers transfer requests in-process and builds the reply as engine-style JSON, which Gson then
 * maps onto the caller's class. handle dispatches by command. add registers an existing local file
 * in mFiles under a derived key, and manage starts a known Transfer download or confirms a
 * registered file. query merges Transfer tasks with registered files into per-mille progress.
 * Because syncSendRequest is synchronized and is the only way into handle, every access to mFiles
 * runs under the singleton's lock.
 */
package com.obrilor.video.mobile.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.obrilor.proxy.FsTasksInfo;
import com.obrilor.video.mobile.manage.Task;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传输内核的桥。内核即 Java 的 Transfer：请求在这里执行，应答以内核的 JSON 形式交给 Gson 解析。
 */
public class FSNative {
    private static final String TAG = "FSNative";
    private static FSNative sInstance;
    private final Gson mGson = new Gson();
    /** 加入的本地文件任务：键 -> 文件 */
    private final Map<String, File> mFiles = new HashMap<>();

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized FSNative getInstance() {
        if (sInstance == null) {
            sInstance = new FSNative();
        }
        return sInstance;
    }

    public static class NativeException extends Exception {
        public int code;
        public String msg;

        public NativeException(int code, String msg) {
            super(msg);
            this.code = code;
            this.msg = msg;
        }
    }

    public synchronized <T> T syncSendRequest(FSNativeRequest request, Class<T> cls) throws NativeException {
        return mGson.fromJson(handle(request), cls);
    }

    public FsTasksInfo syncSendQueryRequest(FSNativeRequest request) throws NativeException {
        return syncSendRequest(request, FsTasksInfo.class);
    }

    private JsonElement handle(FSNativeRequest request) throws NativeException {
        FSLogcat.d(TAG, "cmd=" + request.cmd + " infohash=" + request.infohash);
        // Every reply carries status, which is 0 unless manage finds nothing to act on. An unknown
        // command throws NativeException with code -1 instead of replying.
        JsonObject resp = new JsonObject();
        int status = 0;
        switch (request.cmd) {
            case FSNativeRequest.CMD_CONFIG:
                // 同时任务数等在 Transfer 初始化时确定
                break;
            case FSNativeRequest.CMD_ADD:
                JsonObject data = new JsonObject();
                // The add reply nests task_list under data, matching
                // FSNativeResponse.NativeResponseTask, while the query reply puts task_list at the
                // top level.
                data.add("task_list", add(request));
                resp.add("data", data);
                break;
            case FSNativeRequest.CMD_MANAGE:
                status = manage(request);
                break;
            case FSNativeRequest.CMD_QUERY:
                resp.add("task_list", query(request.queries));
                break;
            default:
                throw new NativeException(-1, "unknown request " + request.cmd);
        }
        resp.addProperty("status", status);
        return resp;
    }

    /**
     * http 任务以下载地址为键：编码地址的第一段
     */
    private static String taskKey(int downloadType, String infohash) {
        // Example: for an http task whose address has the path /abc/movie.mp4, the segments are
        // abc and movie.mp4, so the key is abc. A single-segment address, a p2p task or a null
        // value keeps infohash as given.
        if (downloadType == 1 && infohash != null) {
            List<String> segments = Uri.parse(infohash).getPathSegments();
            if (segments.size() >= 2) {
                return segments.get(0);
            }
        }
        return infohash;
    }

    private JsonArray add(FSNativeRequest request) {
        String key = taskKey(request.downloadType, request.infohash);
        File file = new File(request.path, request.fileName);
        JsonObject task = new JsonObject();
        task.addProperty("infohash", key);
        task.addProperty("file_name", request.fileName);
        // error_code is 2 when the file is missing, with no play_url. Otherwise it is 1 if the key
        // was already registered and 0 if new, and the map entry is replaced by this file either
        // way.
        if (!file.exists()) {
            task.addProperty("error_code", 2);
        } else {
            task.addProperty("error_code", mFiles.containsKey(key) ? 1 : 0);
            task.addProperty("play_url", file.getAbsolutePath());
            mFiles.put(key, file);
        }
        JsonArray list = new JsonArray();
        list.add(task);
        return list;
    }

    /**
     * 开始下载交给 Transfer；已加入的本地文件可直接播放。任务未知时为 1
     */
    private int manage(FSNativeRequest request) {
        boolean known = false;
        // key is a bitmask. The download bit starts the Transfer task only if Transfer already
        // holds it, and the play bit succeeds only for a key registered by add. When neither
        // applies, the result is 1.
        if ((request.key & TransferConstants.TaskManageKey.STARTDOWNLOAD.code) != 0
                && Transfer.getInstance().get(request.infohash) != null) {
            Transfer.getInstance().start(request.infohash, false, true);
            known = true;
        }
        if ((request.key & TransferConstants.TaskManageKey.STARTPLAY.code) != 0 && mFiles.containsKey(request.infohash)) {
            known = true;
        }
        return known ? 0 : 1;
    }

    private JsonArray query(List<FSNativeRequest.RequestQuery> queries) {
        JsonArray list = new JsonArray();
        if (queries == null) {
            return list;
        }
        for (FSNativeRequest.RequestQuery query : queries) {
            Task t = Transfer.getInstance().get(query.getInfohash());
            File local = mFiles.get(query.getInfohash());
            // Hashes that neither Transfer nor add knows are dropped, so the reply can be shorter
            // than the query list.
            if (t == null && local == null) {
                continue;
            }
            JsonObject task = new JsonObject();
            task.addProperty("infohash", query.getInfohash());
            // The name of the task's file on disk wins over the name sent in the query.
            String name = t != null && t.getFilePath() != null ? new File(t.getFilePath()).getName() : query.getFile_name();
            task.addProperty("file_name", name);
            // 千分比
            task.addProperty("download_progress", t != null ? t.getProgress() * 10 : 1000);
            list.add(task);
        }
        return list;
    }
}
