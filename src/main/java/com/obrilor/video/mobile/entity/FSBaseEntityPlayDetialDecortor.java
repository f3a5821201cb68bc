/*
 * Wraps a parsed PlayDetial so each file gets its own task key: getInfohash hashes the infohash
 * together with the file name, while getfInfoHash returns the raw infohash.
 */
package com.obrilor.video.mobile.entity;

import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.util.FSDigest;

/**
 * 视频文件的播放信息：传输任务以 sha1(infohash + 文件名) 为键，原 infohash 作为文件的 fInfoHash
 */
public class FSBaseEntityPlayDetialDecortor extends FSBaseEntity.PlayDetial {

    public FSBaseEntityPlayDetialDecortor(FSBaseEntity.PlayDetial playDetial) {
        codec = playDetial.getCodec();
        filename = playDetial.getFilename();
        infohash = playDetial.getInfohash();
        filesize = playDetial.getFilesize();
        cdn_url = playDetial.getCdn_url();
    }

    @Override
    public String getInfohash() {
        // A missing infohash stays null rather than being hashed, so such a file gets no key.
        return infohash == null ? null : FSDigest.sha1(infohash + filename);
    }

    public String getfInfoHash() {
        return infohash;
    }
}
