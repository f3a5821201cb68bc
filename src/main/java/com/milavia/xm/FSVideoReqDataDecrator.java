/*
 * Copies an existing FSVideoReqData into a subclass instance and adds the resolved playback
 * details: one chosen PlayV6 entry, a list of PlayV6 entries and a play URL. All three start null
 * and change only through their setters after construction.
 */
package com.milavia.xm;

import com.obrilor.video.entity.FSBaseEntity;

import java.util.List;

public class FSVideoReqDataDecrator extends FSVideoReqData {
    private FSBaseEntity.PlayV6 mPlayInfo;
    private List<FSBaseEntity.PlayV6> mPlayInfos;
    private String mPlayUrl = null;

    public FSVideoReqDataDecrator(FSVideoReqData data) {
        this.mVideoId = data.mVideoId;
        this.mMediaId = data.mMediaId;
        this.mEpNum = data.mEpNum;
        this.mIsVideo = data.mIsVideo;
        this.mSelectedDefinition = data.mSelectedDefinition;
        this.mAccesstoken = data.mAccesstoken;
        this.mUniqueID = data.mUniqueID;
        this.isKeep = data.isKeep;
        setPlayFlag(data.getPlayFlag());
        setUid(data.getUid());
        setCopyright(data.getCopyright());
    }

    public FSBaseEntity.PlayV6 getPlayInfo() {
        return mPlayInfo;
    }

    public void setPlayInfo(FSBaseEntity.PlayV6 mPlayInfo) {
        this.mPlayInfo = mPlayInfo;
    }

    public List<FSBaseEntity.PlayV6> getPlayInfos() {
        return mPlayInfos;
    }

    public void setPlayInfos(List<FSBaseEntity.PlayV6> mPlayInfos) {
        this.mPlayInfos = mPlayInfos;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayUrl(String mPlayUrl) {
        this.mPlayUrl = mPlayUrl;
    }

    @Override
    public String toString() {
        return "FSVideoReqDataDecrator{" +
                "mPlayInfo=" + mPlayInfo +
                ", mPlayInfos=" + mPlayInfos +
                ", mPlayUrl='" + mPlayUrl + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mMediaId='" + mMediaId + '\'' +
                ", mUniqueID='" + mUniqueID + '\'' +
                ", mEpNum='" + mEpNum + '\'' +
                ", mIsVideo=" + mIsVideo +
                ", mSelectedDefinition=" + mSelectedDefinition +
                ", mAccesstoken='" + mAccesstoken + '\'' +
                ", isKeep=" + isKeep +
                '}';
    }
}
