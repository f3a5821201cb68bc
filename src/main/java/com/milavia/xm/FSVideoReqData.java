package com.milavia.xm;

import android.text.TextUtils;

public class FSVideoReqData {
    protected String mVideoId;
    protected String mMediaId;
    protected String mUniqueID;
    protected String mEpNum;
    protected boolean mIsVideo = true;
    protected Definition mSelectedDefinition;
    protected String mAccesstoken;
    private int mPlayFlag = 0;
    private String mUid = "";
    private String copyright;

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public int getPlayFlag() {
        return mPlayFlag;
    }

    public void setPlayFlag(int mPlayFlag) {
        this.mPlayFlag = mPlayFlag;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public String getUniqueID() {
        return mUniqueID;
    }

    /**
     * Set by setRemotePlay and read by isKeep, and false by default.
     */
    protected boolean isKeep = false;

    public String getVideoId() {
        return mVideoId;
    }

    public Definition getSelectedDefinition() {
        return mSelectedDefinition;
    }

    public String getAccesstoken() {
        return mAccesstoken;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getEpNum() {
        return mEpNum;
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    public void setRemotePlay(boolean remote) {
        isKeep = remote;
    }

    public boolean isKeep() {
        return isKeep;
    }

    /**
     * Leaves every id null and mIsVideo true, so callers or subclasses must fill in the fields
     * themselves.
     */
    public FSVideoReqData() {

    }

    /**
     * Single-video form: mUniqueID equals the video id and mMediaId stays null, so getValidID
     * returns the video id.
     */
    public FSVideoReqData(String videoId,
                          Definition selectedDefinition, String accesstoken) {
        mVideoId = videoId;
        mUniqueID = videoId;
        this.mSelectedDefinition = selectedDefinition;
        this.mAccesstoken = accesstoken;
    }

    /**
     * Prefers the media id when it is non-empty and otherwise falls back to the video id; e.g.
     * media m7 with video v3 yields m7, and an empty media id yields v3.
     */
    public String getValidID() {
        return TextUtils.isEmpty(mMediaId) ? mVideoId : mMediaId;
    }

    /**
     * Episode form: mUniqueID joins id and episode with a colon, so id 123 and episode 4 give
     * 123:4, and a null episode gives 123:null.
     */
    public FSVideoReqData(String id, String episodeNum,
                          Definition selectedDefinition, String accesstoken) {
        this.mMediaId = id;
        this.mEpNum = episodeNum;
        mUniqueID = id + ":" + episodeNum;
        this.mSelectedDefinition = selectedDefinition;
        this.mAccesstoken = accesstoken;
        mIsVideo = false;
    }

    /**
     * Same episode form, with the play flag and uid also set, whereas the four-argument
     * constructor leaves them at 0 and the empty string.
     */
    public FSVideoReqData(String id, String episodeNum,
                          Definition selectedDefinition, String accesstoken, int playFlag, String uid) {
        this.mMediaId = id;
        this.mEpNum = episodeNum;
        mUniqueID = id + ":" + episodeNum;
        this.mSelectedDefinition = selectedDefinition;
        this.mAccesstoken = accesstoken;
        mIsVideo = false;
        this.mPlayFlag = playFlag;
        this.mUid = uid;
    }
}
