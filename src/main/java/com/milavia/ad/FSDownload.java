/*
 * Downloads ad material by URL into a per-type cache directory and reports the result through an
 * FSAdCallBack.OnLoadMaterial callback. fileExists builds an AdCache whose temp name is
 * FSDigest.sha1 of the URL and whose final name adds the type's name as a suffix. loadMaterial
 * uses that cache to choose between a cached hit, a download already in flight, or a new HTTP
 * download. The shared downloadingPaths list holds a temp path from the moment a download starts
 * until an error, failure or success callback removes it. A finished download is renamed from the
 * temp path to the final path, and only the final path counts as cached.
 */
package com.milavia.ad;

import com.milavia.xm.utils.FSLogger;
import com.obrilor.http.FSHttp;
import com.obrilor.http.FSHttpHandler;
import com.obrilor.http.FSHttpRequest;
import com.obrilor.http.FSHttpResponse;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.util.FSDigest;
import com.obrilor.video.util.FSDir;
import com.obrilor.video.util.FSString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FSDownload {

    public static String TAG = "FSDownload";
    public static FSDownload instance;
    /**
     * Maps lower-case file extensions to material types. getAdType reads this map, and any
     * extension not listed falls back to OTHER.
     */
    public static Map<String, Type> extensionTypes = new HashMap<String, Type>();

    static {
        extensionTypes.put("jpg", Type.IMG);
        extensionTypes.put("png", Type.IMG);
        extensionTypes.put("bmp", Type.IMG);
        extensionTypes.put("mp4", Type.VIDEO);
    }

    /**
     * Temp paths of downloads in progress, shared by loadMaterial and its HTTP callbacks. An entry
     * blocks a second download of the same URL and type until onError, onFailed or onSuccess
     * removes it.
     */
    public ArrayList<String> downloadingPaths;

    public FSDownload() {
        downloadingPaths = new ArrayList<>();
    }

    /**
     * Only builds the paths and never looks for the file. For a URL under IMG, the temp name is
     * FSDigest.sha1 of the URL and the final name is that value plus ".img", both in the IMG work
     * directory. setTempname must run before setName, which reads the temp name back.
     */
    public AdCache fileExists(Type type, String url) {
        AdCache cache = new AdCache();
        cache.setTempname(FSDigest.sha1(url));
        cache.setDir(FSAdDirMgmt.getInstance().getPath(type.getDir()));
        cache.setName(cache.getTempname() + "." + type.getName());
        return cache;
    }

    /**
     * Lower-cases the extension with the default locale and looks it up. "JPG" gives IMG and "gif"
     * gives OTHER. A null extension throws inside the try, is logged, and also yields OTHER.
     */
    public static Type getAdType(String extension) {
        try {
            extension = extension.toLowerCase(Locale.getDefault());
            if (extensionTypes.containsKey(extension)) {
                return extensionTypes.get(extension);
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
        return Type.OTHER;
    }

    /**
     * Creates one shared instance on the first call and returns that same instance afterwards.
     */
    public static FSDownload getInstance() {
        if (instance == null) {
            instance = new FSDownload();
        }
        return instance;
    }

    /**
     * There are three outcomes. If the final file is present, success is reported at once with
     * time 0. If the temp path is listed as downloading, the call fails with "download
     * not completed." Otherwise a download into the temp name starts. Any exception during setup
     * is reported as a failure with time -1.
     */
    public void loadMaterial(final Type type, final String url, FSAdCallBack.OnLoadMaterial callBack) {
        try {
            AdCache adCache = fileExists(type, url);
            File file = new File(adCache.getFilepath());
            // The final name is checked here, since the temp name belongs to downloads that have
            // not been renamed yet.
            if (adCache.exists(file)) {
                callBack.notifySuccess(new FSAdCallBack.OnLoadMaterial.SLMResp(url, file.getAbsolutePath(), 0L));
                FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_MATERIAL, "success: load material: " + url + ". msg: cache found.");
            } else if (downloadingPaths.contains(adCache.getTemppath())) {
                callBack.notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(url, "download not completed.", 0L));
                FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, "failed: load material: " + url + ". msg: download not completed.");
            } else {
                // The path is registered before the request starts, so a call arriving during the
                // download sees it.
                downloadingPaths.add(adCache.getTemppath());
                // The handler carries type, callback and cache in an Object array, which each
                // override reads back by index (1 is the callback, 2 is the cache). The download
                // is written under the temp name in the cache directory.
                FSHttp.defaultHttpClient().get(url, adCache.getDir(), adCache.getTempname(), false, new FSHttpHandler(new Object[]{type, callBack, adCache}) {
                    @Override
                    public void onError(FSHttpRequest request, String error) {
                        try {
                            Object[] objects = (Object[]) this.obj;
                            // Removing the entry lets a later call start a fresh download. This
                            // error path reports time -1 rather than a measured time.
                            downloadingPaths.remove(((AdCache) objects[2]).getTemppath());
                            ((FSAdCallBack.OnLoadMaterial) objects[1]).notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(request.getUrlString(), error, -1L));
                            FSLogger.getInstance().loge(FSLogger.LT.AD_LOAD_MATERIAL, "load material: " + request.getUrlString() + " failed, msg: " + error);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(FSHttpRequest request, FSHttpResponse response) {
                        try {
                            Object[] objects = (Object[]) this.obj;
                            downloadingPaths.remove(((AdCache) objects[2]).getTemppath());
                            ((FSAdCallBack.OnLoadMaterial) objects[1]).notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(request.getUrlString(), response.getMsg(), response.getTimeUsed()));
                            FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, "load material: " + request.getUrlString() + " failed, msg: " + response.getMsg());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onRetry(FSHttpRequest request, String error) {
                        try {
                            // Retries only log. The temp path stays listed, so calls in the
                            // meantime get "download not completed."
                            FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, "load material: " + request.getUrlString() + " failed, msg: " + error + ", will retry later.");
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(FSHttpRequest request, FSHttpResponse response) {
                        // Read outside the try so the catch below can still reach the callback.
                        Object[] objects = (Object[]) this.obj;
                        try {
                            // Removed before the rename, so the URL is no longer blocked whether
                            // or not the rest of this method succeeds.
                            downloadingPaths.remove(((AdCache) objects[2]).getTemppath());
                            File resource = new File(response.getLocalFile());
                            File dest = new File(((AdCache) objects[2]).getFilepath());
                            // The rename result is not checked here. Success is decided by whether
                            // the destination exists afterwards.
                            resource.renameTo(dest);
                            if (dest.exists()) {
                                ((FSAdCallBack.OnLoadMaterial) objects[1]).notifySuccess(new FSAdCallBack.OnLoadMaterial.SLMResp(request.getUrlString(), dest.getAbsolutePath(), response.getTimeUsed()));
                                FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_MATERIAL, "success: load material: " + request.getUrlString() + ", time used: " + response.getTimeUsed() + "ms");
                            } else {
                                // Sends a missing destination into the catch below, which reports
                                // failure with the measured time and the wrapped message.
                                throw new Exception("get material failed.");
                            }
                        } catch (Exception e) {
                            ((FSAdCallBack.OnLoadMaterial) objects[1]).notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(request.getUrlString(), FSString.wrap(e.getMessage()), response.getTimeUsed()));
                            FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, "load material: " + request.getUrlString() + " failed, msg: " + FSString.wrap(e.getMessage()));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Catches exceptions thrown while building paths, checking the cache or starting the
            // request, and reports them with time -1.
            callBack.notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(url, FSString.wrap(e.getMessage()), -1L));
            FSLogger.getInstance().loge(FSLogger.LT.AD_LOAD_MATERIAL, "load material: " + url + " failed, msg: " + FSString.wrap(e.getMessage()));
        }
    }

    /**
     * Material kinds. name is the suffix appended to cached file names, and workDir is the
     * directory resolved through FSAdDirMgmt.
     */
    public static enum Type {

        IMG("img", FSDirMgmt.WorkDir.AD_IMG),
        VIDEO("video", FSDirMgmt.WorkDir.AD_VIDEO),
        OTHER("other", FSDirMgmt.WorkDir.AD_OTHER);

        public String name;
        public FSDirMgmt.WorkDir workDir;

        Type(String n, FSDirMgmt.WorkDir wd) {
            name = n;
            workDir = wd;
        }

        public String getName() {
            return this.name;
        }

        public FSDirMgmt.WorkDir getDir() {
            return this.workDir;
        }
    }


    /**
     * Holds the directory, temp name and final name for one URL. Both full paths join the
     * directory and the name with "/".
     */
    public static class AdCache {

        public String dir;
        public String name;
        public String tempname;

        public AdCache() {
        }

        /**
         * Turns any exception from the existence check into false, so loadMaterial treats the
         * material as not cached.
         */
        public boolean exists(File file) {
            try {
                return file.exists();
            } catch (Exception e) {
                return false;
            }
        }

        public boolean exists(String path) {
            try {
                File file = new File(path);
                return file.exists();
            } catch (Exception e) {
                return false;
            }
        }

        public String getName() {
            return this.name;
        }

        public String getDir() {
            return this.dir;
        }

        public String getTempname() {
            return this.tempname;
        }

        /**
         * With dir "d" and tempname "t", this gives "d/t". That string is the key stored in
         * downloadingPaths.
         */
        public String getTemppath() {
            return this.dir + "/" + this.tempname;
        }

        public String getFilepath() {
            return this.dir + "/" + this.name;
        }

        public void setTempname(String tempname) {
            this.tempname = tempname;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Also tries to create the directory and ignores any exception, so later downloads and
         * renames have a place to write.
         */
        public void setDir(String dir) {
            this.dir = dir;
            try {
                FSDir.createDirs(this.dir);
            } catch (Exception e) {
            }
        }

    }

}
