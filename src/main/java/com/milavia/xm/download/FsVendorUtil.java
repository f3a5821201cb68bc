/*
 * Static helpers for the download flow. They request an episode's download play info and derive a
 * download id and file name from vid, episode and resolution. They also build a new offline record
 * in the stopped state, drop play entries whose codec is not h.264, check a finished file against
 * its expected size, and resolve the app's external "Vendor" directory. None of them keeps any
 * state.
 */
package com.milavia.xm.download;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.xm.ExtraCPInfo;
import com.obrilor.http.FSHttpParams;
import com.obrilor.http.FsHttpApi;
import com.obrilor.http.OnComCallback;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSPlayDasReq;
import com.obrilor.video.mobile.entity.FSMediaPlayEntityV6;
import com.obrilor.video.util.FSDigest;

import java.io.File;
import java.util.List;

public class FsVendorUtil {
    /**
     * Sends the request asynchronously, tagged with type "download", and the response reaches the
     * handler. Any exception from building or sending the request is rethrown as it is, so null
     * mediaInfo or cpInfo surfaces here as a NullPointerException.
     */
    public static void getMediaDownloadInfo(ExtraMediaInfo mediaInfo, ExtraCPInfo cpInfo,
                                           OnComCallback<FSMediaPlayEntityV6> handler) throws Exception {
        try {
            FSHttpParams httpParams = FSHttpParams.newParams()
                .put("id", mediaInfo.getVid())          // vid
                .put("num", mediaInfo.getEpnum())       // 集数
                .put("cp", cpInfo.getCp())              // CP标记
                .put("access_token", cpInfo.getAccess_token())
                .put("account", cpInfo.getAccount())
                .put("ouid", cpInfo.getOuid())
                .put("type", "download")
                .put("param", cpInfo.getParam());
            FsHttpApi.get(FSPlayDasReq.PM_MEDIA_PMPLAY_V6, httpParams, handler, FSMediaPlayEntityV6.class);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns "" when vid or num is empty; otherwise the MD5 of "vid_num_resolution_dir". For
     * example, vid "123", num "2", resolution 1 and dir "/x" hash "123_2_1_/x". A null dirPath is
     * formatted as "null". Changing the format gives different ids for the same inputs.
     */
    public static String makeDownloadId(String vid, String num, int resolution, String dirPath) {
        FSLogcat.d("FsVendorUtil", "Method makeDownloadId : mediaId =" + vid + "__num =" + num + "__resolution =" + resolution + "__saveDirPath =" + dirPath);
        return (TextUtils.isEmpty(vid) || TextUtils.isEmpty(num)) ?
            "" :
            FSDigest.md5(String.format("%s_%s_%d_%s", vid, num, resolution, dirPath));
    }

    /**
     * Example: vid "123", num "2", resolution 1 gives "fs_123_2_1.mp4". Empty values are not
     * checked.
     */
    public static String makeFileName(String vid, String num, int resolution) {
        return String.format("fs_%s_%s_%d.mp4", vid, num, resolution);
    }

    /**
     * Starts with no progress (size 0, done 0) and stopped status; vid, num and URL stay unset
     * until update(PlayDetial, ExtraMediaInfo) runs.
     */
    public static FsOfflineObject createOfflineObject(String downloadId, String dirPath,
                                                     int resolution, String extras, String fileName) {
        FsOfflineObject offline = new FsOfflineObject();
        offline.downloadId = downloadId;
        offline.setDirPath(dirPath);
        offline.resolution = resolution;
        offline.extras = extras;
        offline.size = 0;
        offline.done = 0;
        offline.status = IOfflineVendor.STATUS_UNCOMPLETED_STOP;
        offline.setFileName(fileName);
        return offline;
    }

    /**
     * 删除非 h.264 编码的资源，没有剩余资源时返回 null
     */
    public static List<FSBaseEntity.PlayV6> filterPlayV6s(List<FSBaseEntity.PlayV6> playV6s) {
        // Changes the given list and its inner lists in place, then returns that same list, or
        // null when it is null, empty, or left empty.
        if (playV6s != null && playV6s.size() > 0) {
            for (int i = 0; i < playV6s.size(); i++) {
                List<FSBaseEntity.PlayDetial> playDetials = playV6s.get(i).getPlayinfo();
                for (int j = 0; j < playDetials.size(); j++) {
                    // The exact, case-sensitive match on "h.264" throws if a codec is null. j--
                    // keeps the element that shifts into the slot from being skipped: for [h.265,
                    // h.264], index 0 is removed, j goes back to 0, and h.264 is then checked.
                    if (!playDetials.get(j).getCodec().equals("h.264")) {
                        playDetials.remove(j);
                        j--;
                    }
                }
                // An entry with no remaining details is removed, and i-- rechecks the entry that
                // shifts down into its place.
                if (playDetials.size() == 0) {
                    playV6s.remove(i);
                    i--;
                }
            }
            return playV6s.size() > 0 ? playV6s : null;
        }
        return null;
    }

    /**
     * 校验文件合法性
     */
    public static boolean isFileValid(String path, long size) {
        // An empty path or a non-positive expected size counts as invalid before the disk is
        // touched.
        if (TextUtils.isEmpty(path) || size <= 0) {
            return false;
        }

        File file = new File(path);
        FSLogcat.d("test_test", "isFile="+ file.isFile() + " filePath=" + path + " file.length=" + file.length() + " fileSize=" + size);
        // The file must exist, be a regular file and match the expected size byte for byte; a
        // partial download fails the check.
        return file.exists() && file.isFile() && (file.length() == size);
    }

    /**
     * Returns "" when context is null or external storage gives no directory. mkdirs runs only if
     * the path is missing, and its result is not checked.
     */
    public static String getVendorDir(Context context) {
        if (context == null) {
            return "";
        }
        // /sdcard/Android/data/<application package>/files/Vendor
        File externalDir = context.getExternalFilesDir("Vendor");
        if (externalDir == null) {
            return "";
        }
        String vendorDir = externalDir.getAbsolutePath();
        File vendorDirFile = new File(vendorDir);
        if (!vendorDirFile.exists()) {
            vendorDirFile.mkdirs();
        }
        return vendorDir;
    }
}
