/*
 * Builds a copy of a PVVideoEntityDetialInfoV5 with code, name, filename and filesize, replacing
 * infohash with the derived hash and keeping the original in fInfoHash.
 */
package com.milavia.tv.fsnet.entity.play;

import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;

/**
 * 短视频播放文件: 下载引擎的任务 hash 为 sha1(服务端 infohash + 文件名), 服务端原 infohash 为 fInfoHash
 */
public class FSBaseEntityPlayVideoDecortor extends PVVideoEntityDetialInfoV5 {

    private String fInfoHash;

    public FSBaseEntityPlayVideoDecortor(PVVideoEntityDetialInfoV5 info) {
        setCode(info.getCode());
        setName(info.getName());
        setFilename(info.getFilename());
        setFilesize(info.getFilesize());
        fInfoHash = info.getInfohash();
        // Example: infohash "ab" and filename "x.mp4" hash the string "abx.mp4"; a null infohash
        // concatenates as "null".
        setInfohash(FSDigest.sha1(info.getInfohash() + info.getFilename()));
    }

    public String getfInfoHash() {
        return fInfoHash;
    }
}
