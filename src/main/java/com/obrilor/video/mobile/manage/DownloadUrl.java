package com.obrilor.video.mobile.manage;

import android.net.Uri;

/**
 * The address of a peer-to-peer download as the play SDK hands it to the engine: the file's hash
 * and name with its sizes and start position, encoded as one string.
 */
public class DownloadUrl {
    private String infoHash;
    private String vid;
    private long fileSize;
    private long totalSize;
    private long startPos;
    private String seedName;
    private String fileName;

    public DownloadUrl mediaUrl(String infoHash, String vid, long fileSize, long totalSize, long startPos, String seedName, String fileName) {
        this.infoHash = infoHash;
        this.vid = vid;
        this.fileSize = fileSize;
        this.totalSize = totalSize;
        this.startPos = startPos;
        this.seedName = seedName;
        this.fileName = fileName;
        return this;
    }

    public String encode() {
        return Transfer.PEER_SOURCE + Uri.encode(infoHash) + "/" + Uri.encode(fileName)
                + "?vid=" + Uri.encode(vid) + "&size=" + fileSize + "&total=" + totalSize
                + "&start=" + startPos + "&seed=" + Uri.encode(seedName);
    }
}
