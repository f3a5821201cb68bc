/*
 * Describes where a cached material file lives as a directory plus a file name, with getFilepath
 * joining the two.
 */
package com.milavia.tv.fsad.download;

import com.milavia.tv.fscommon.util.FSDir;

/**
 * 素材缓存文件的位置: 目录dir下的name; tmpName为未加扩展名的文件名
 */
public class FSAdMaterialCache {
    private String dir;
    private String name;
    private String tmpName;

    public String getTmpName() {
        return tmpName;
    }

    public void setTmpName(String tmpName) {
        this.tmpName = tmpName;
    }

    public String getDir() {
        return dir;
    }

    /**
     * 同时建好目录
     */
    public void setDir(String dir) {
        this.dir = dir;
        FSDir.createDirs(dir);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Joins with "/": dir "/cache/ad" and name "a.jpg" give "/cache/ad/a.jpg"; an unset part
     * appears as "null".
     */
    public String getFilepath() {
        return dir + "/" + name;
    }
}
