/*
 * Builds an FSNativeRequest for each command, setting only the fields that command's handler
 * reads, and offers storage space checks.
 */
package com.obrilor.video.mobile.api;

import android.os.Environment;

import java.io.File;
import java.util.List;

public class Util {

    /**
     * downloadType 1 为 http（infoHash 是编码后的下载地址），2 为 p2p
     */
    public static FSNativeRequest createAddRequest(int downloadType, String infoHash, String name, String path,
                                                   int id, long type, boolean contentInfo, boolean start) {
        // Copies only the type, address, file name and directory; FSNative joins path and name to
        // locate the file.
        FSNativeRequest request = new FSNativeRequest(FSNativeRequest.CMD_ADD);
        request.downloadType = downloadType;
        request.infohash = infoHash;
        request.fileName = name;
        request.path = path;
        return request;
    }

    public static FSNativeRequest createConfigRequest(int keyId, String value) {
        FSNativeRequest request = new FSNativeRequest(FSNativeRequest.CMD_CONFIG);
        request.key = keyId;
        request.value = value;
        return request;
    }

    /**
     * key 为 TransferConstants.TaskManageKey 的按位组合
     */
    public static FSNativeRequest createManageRequest(int key, String infoHash, String name) {
        FSNativeRequest request = new FSNativeRequest(FSNativeRequest.CMD_MANAGE);
        request.key = key;
        request.infohash = infoHash;
        request.fileName = name;
        return request;
    }

    public static FSNativeRequest createQueryRequest(int mode, List<FSNativeRequest.RequestQuery> queries) {
        FSNativeRequest request = new FSNativeRequest(FSNativeRequest.CMD_QUERY);
        // The query mode travels in key, the same field that manage uses for its bitmask.
        request.key = mode;
        request.queries = queries;
        return request;
    }

    /**
     * 存储卡可用字节数
     */
    public static long getAvailableMemorySize() {
        // Usable bytes for this app on the external storage root, as the file system reports them.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static boolean isSpaceAvailable(String dirPath, long size) {
        // Equal counts as enough, so a size of 0 always passes. A path that names no partition
        // reports 0 usable bytes, so then only sizes of 0 or less pass.
        return new File(dirPath).getUsableSpace() >= size;
    }
}
