/*
 * Player contract that hosts drive with activity lifecycle and media player events; hosts also use
 * it to request or pre-request a URL, switch definition, or play a remote URL.
 */
package com.milavia.xm;

public interface FSIVideoPlayer {
	
	void onActivityResume();
	
	void onActivityPause();
	
	void onActivityDestroy();
	
	void onMediaPlayerPrepared();
	
	void onMediaPlayerError(int what, int extra);
	
	void release();
	
	void setDebug(boolean debug);
	
	void changeDefinition(String mid, Definition definition);
	
	boolean remotePlay(String url);
	
	void preRequestPlayUrl(FSVideoReqData reqData, String version);
	
	void requestAndPrepare(FSVideoReqData reqData, String version);
}
