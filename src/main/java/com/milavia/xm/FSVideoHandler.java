/*
 * Resolves playable streams for a video or a media episode. It sends a play-info request, keeps
 * only h.264 entries from the response, picks the entry that matches the selected definition, and
 * then registers and starts a P2P task with Transfer. That task's play URL reaches the caller
 * through StreamCallBackCombine. Two slots hold the active requests: mReqData for local play and
 * mDLNAReqData for remote (keep) play. mPreReqData and mPreDLNAReqData record the newest request
 * issued for each slot, so a late response for an older request is dropped, and replacing a slot
 * deletes the old P2P task when its infohash differs.
 */
package com.milavia.xm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obrilor.http.FSHttpParams;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSBaseEntity.PlayDetial;
import com.obrilor.video.entity.FSBaseEntity.PlayV6;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSPlayDasReq;
import com.obrilor.video.mobile.entity.FSBaseEntityPlayDetialDecortor;
import com.obrilor.video.mobile.entity.FSMediaEpisodeEntity;
import com.obrilor.video.mobile.entity.FSMediaPlayEntityV6;
import com.obrilor.video.mobile.entity.FSVideoPlayEntityV6;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferCallBack;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.mobile.utils.FSError;
import com.obrilor.video.util.PlayUtil;

import java.util.ArrayList;
import java.util.List;

public class FSVideoHandler {
	
	private final String TAG = "FSVideoHandler";
	/**
	 * Set by each requestMediaPath call and read by the response handlers when they run, so
	 * responses report to whichever callback was set last; switchDefinition also hands it to the
	 * new P2P task.
	 */
	private StreamCallback callbkForSubject;
	/**
	 * Current local-play request, cleared when remotePlay promotes it; pause, resume,
	 * deleteCurrentPlayingTask, getMediaId, getEpNum and getPlayInfo act only on this slot.
	 */
	private FSVideoReqDataDecrator mReqData;
	/**
	 * Newest non-keep request issued; a response handler acts only while its own request is still
	 * this object.
	 */
	private FSVideoReqDataDecrator mPreReqData;
	/**
	 * Current remote (keep) request; getFSVideoReqDataDecratorByUniqueId searches it before
	 * mReqData.
	 */
	private FSVideoReqDataDecrator mDLNAReqData;
	/**
	 * Newest keep request issued, used like mPreReqData but for the remote slot.
	 */
	private FSVideoReqDataDecrator mPreDLNAReqData;
	/**
	 * VIP flag from the last media response handled; video responses never change it, and it stays
	 * 0 until one arrives.
	 */
	private int mIsVip;

	/**
	 * Records the request as newest in its slot before sending, so its own response passes the
	 * staleness check while any pending response for an earlier request in the same slot is
	 * dropped.
	 */
	public void requestMediaPath(final FSVideoReqData data,
			StreamCallback streamCallback) throws Exception {
		FSVideoReqDataDecrator reqData = precoessNewData(data);
		if(reqData.isKeep){
			mPreDLNAReqData = reqData;
		}else{
			mPreReqData = reqData;
		}
		// Overwrites the target for responses still pending from earlier calls, since the handlers
		// read this field only when they run.
		this.callbkForSubject = streamCallback;

		if (data.isVideo()) {
			requestVideo(reqData);
		} else {
			// Flag 2 selects the CPC endpoint; both media endpoints use the same parameters and
			// MediaReqHandler.
			if(data.getPlayFlag() == 2){//使用CPC播放地址
				this.requestMediaCpcPlay(reqData);
			}else{
				requestMedia(reqData);
			}
			
		}
	}

	/**
	 * 处理新的应答
	 */
	private FSVideoReqDataDecrator precoessNewData(FSVideoReqData data) {

		// Both branches wrap the data the same way; a keep request also reports a remote-play
		// event, and that report reads the current mDLNAReqData, i.e. the previous remote request,
		// swallowing any exception including when none exists.
		FSVideoReqDataDecrator dec;
		if (data.isKeep()) {
			dec = new FSVideoReqDataDecrator(data);
			this.reportRemotePlay(true);
		} else {
			dec = new FSVideoReqDataDecrator(data);
		}
		return dec;
	}

	/**
	 * Video requests send only the video id, and a send failure is reported to the current
	 * callback instead of being thrown.
	 */
	private void requestVideo(FSVideoReqDataDecrator reqData) throws Exception {
		FSHttpParams params = FSHttpParams.newParams()
				.put("id", reqData.getVideoId())
				.put("cp", ReleaseConfig.APICode)
				.put("access_token", reqData.getAccesstoken());
		try{
			FSDas.getInstance().get(FSPlayDasReq.PV_VIDEO_PVPLAY_V6, params,
					new VideoReqHandler(reqData));
		}catch(Exception e){
			callbkForSubject.onFailPlayURL(reqData.getVideoId(), 
					new FSError(FSError.ERROR_REQUEST_VIDEO_INFO, 
							"request video information error with errorMessage ="
									+ e.toString())); 
		}
	}

	/**
	 * Media requests identify the episode by media id plus episode number; unlike the video and
	 * CPC senders, an exception from FSDas here propagates out of requestMediaPath.
	 */
	private void requestMedia(FSVideoReqDataDecrator reqData) throws Exception {
		FSHttpParams params = FSHttpParams.newParams()
				.put("id", reqData.getMediaId())
				.put("num", reqData.getEpNum())
				.put("cp", ReleaseConfig.APICode)
				.put("access_token", reqData.getAccesstoken());
		FSDas.getInstance().get(FSPlayDasReq.PM_MEDIA_PMPLAY_V6, params, new MediaReqHandler(reqData));
		FSLogcat.i(TAG, "requestMediaPath() requestion of network has be sent");
	}

	private void requestMediaCpcPlay(FSVideoReqDataDecrator reqData) throws Exception {
		FSHttpParams params = FSHttpParams.newParams()
				.put("id", reqData.getMediaId())
				.put("num", reqData.getEpNum())
				.put("cp", ReleaseConfig.APICode)
				.put("access_token", reqData.getAccesstoken());
		try{
			FSDas.getInstance().get(FSPlayDasReq.PM_MEDIA_PMPLAY_V7_CPCPLAY, params, new MediaReqHandler(reqData));
			FSLogcat.i(TAG, "requestMediaCpcPlay() requestion of network has be sent");
		}catch(Exception e){
			FSLogcat.w(TAG, "requestMediaCpcPlay() call PM_MEDIA_PMPLAY_CPCPLAY error:", e);
			// Media errors are keyed by media id, while video errors use the video id.
			callbkForSubject.onFailPlayURL(reqData.getMediaId(), 
					new FSError(FSError.ERROR_REQUEST_CPC_MEDIA_INFO, 
							"request cpc media information error with errorMessage ="
									+ e.toString())); 
		}
	}

	/**
	 * Succeeds only when streamID names the current local request, which then moves to the remote
	 * slot and leaves the local one, so local pause, resume and delete stop touching its task. A
	 * previous remote task is deleted only when its infohash differs.
	 */
	public boolean remotePlay(final String streamID) {
		FSLogcat.d("[Remote play]" + " mReqData =" + mReqData);
		if ( mReqData != null && TextUtils.equals(mReqData.getUniqueID(), streamID )) {
			if(mDLNAReqData != null && !TextUtils.equals(
					PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash(),
					PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash() )){
				this.deleteSpecTask( PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash() );
				FSLogcat.d("[Remote play]" + " delete last remote play task");
			}
			mDLNAReqData = mReqData;
			mDLNAReqData.setRemotePlay(true);
			mDLNAReqData.isKeep = true;
			mReqData = null;
			// false marks a promotion, while precoessNewData reports true for a newly requested
			// keep stream.
			this.reportRemotePlay(false);
			FSLogcat.d("[Remote play] success");
			return true;
		} else{
			FSLogcat.d("[Remote play] Fail no play Task");
			return false;
		}
	}

	/**
	 * Event type is 2 for a video and 1 for media, sent with mDLNAReqData's valid ID and episode
	 * number; any exception, such as mDLNAReqData being null, silently suppresses the report.
	 */
	private void reportRemotePlay(boolean type){
		int eventType = 2;
		
		try{
			if(mDLNAReqData.isVideo()){
				eventType = 2;
			}else{
				eventType = 1;
			}
			FSReport.eventRep(mDLNAReqData.getValidID(),
					mDLNAReqData.getEpNum(), eventType, type);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 根据String类型的码率值切换指定码率文件并立即播放 (支持同时多路播放)
	 */
	public boolean switchSpecDef(String streamID, final String dataRate,
			StreamCallback streamcallback) {
		// Looks in the remote slot first, then the local one; an unmatched ID fails with
		// ERROR_PARAMETER and a null media id.
		FSVideoReqDataDecrator switchReqData = this
				.getFSVideoReqDataDecratorByUniqueId(streamID);
		if (switchReqData == null) {
			streamcallback.onFailPlayURL(null, new FSError(
					FSError.ERROR_PARAMETER, "uniqueId is invalid"));
			return false;
		}

		try {
			// Exceptions thrown during the switch reach the supplied callback as ERROR_UNKNOWN.
			return switchDefinition(switchReqData, dataRate, streamcallback);
		} catch (Exception e) {
			streamcallback.onFailPlayURL(null,
					new FSError(FSError.ERROR_UNKNOWN,
							"Method switchDefinition() throw exception: "
									+ e.toString()));
			return false;
		}

	}

	/**
	 * Once the empty and null checks pass, the old task is deleted before the new entry is chosen,
	 * so the stream stops even if registration fails. The code match is case-sensitive. For
	 * example, with entry codes "a" and "b", dataRate "b" picks the second entry, but "B" falls
	 * back to entry 0, whereas getSpecDataRatePath would match "B" to "b".
	 */
	private boolean switchDefinition(final FSVideoReqDataDecrator switchReqData, final String dataRate,StreamCallback streamcallback)
			throws Exception {
		if (TextUtils.isEmpty(dataRate)) {
			streamcallback.onFailPlayURL(null, new FSError(FSError.ERROR_PARAMETER,
					"Definition code must not be empty"));
			return false;
		}

		if(switchReqData.getPlayInfo() == null){
			streamcallback.onFailPlayURL(null, new FSError(FSError.ERROR_PARAMETER,
					"PlayInfo must not be null"));
			return false;
		}
		
		 this.deleteSpecTask(PlayUtil.getH264Play(switchReqData.getPlayInfo()).getInfohash());
		 FSBaseEntity.PlayV6 pInfo = null;
		for (FSBaseEntity.PlayV6 playV6 : switchReqData
				.getPlayInfos()) {
			if(TextUtils.equals(playV6.getCode(), dataRate)){
				pInfo = playV6;
				break;
			}
		}
		switchReqData.setPlayInfo(pInfo != null ? pInfo : switchReqData
				.getPlayInfos().get(0));
		// Only video responses wrap their details in FSBaseEntityPlayDetialDecortor, so this
		// chooses playVideo for video streams and playMedia for media. The URL goes to
		// callbkForSubject, and the streamcallback argument only receives this method's errors.
		if(FSBaseEntityPlayDetialDecortor.class.isInstance(PlayUtil.getH264Play(switchReqData
				.getPlayInfo()))){
			Transfer.getInstance().playVideo(
					switchReqData.getUniqueID(),
					((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(switchReqData
							.getPlayInfo())).getInfohash(),
					((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(switchReqData
							.getPlayInfo())).getfInfoHash(),
					((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(switchReqData
							.getPlayInfo())).getInfohash(),
					switchReqData.getUniqueID()	+ dataRate,
					PlayUtil.getH264Play(switchReqData.getPlayInfo()).getFilesize(),-1,switchReqData.getPlayInfo().getName() + switchReqData.getPlayInfo().getCode(),
							PlayUtil.getH264Play(switchReqData
									.getPlayInfo()).getFilename(),
									new StreamCallBackCombine(switchReqData
											.getUniqueID(), callbkForSubject));
		} else{
			// The media task key uses the selected definition, which this method leaves unchanged,
			// while the video key above appends dataRate; unlike the response handlers, no
			// Transfer.start call follows registration here.
			Transfer.getInstance().playMedia(
					switchReqData.getUniqueID(),
					PlayUtil.getH264Play(switchReqData.getPlayInfo()).getInfohash(),
					switchReqData.getMediaId(),
					switchReqData.getMediaId() + switchReqData.getEpNum()
							+ switchReqData.getSelectedDefinition().mDefinition,
					PlayUtil.getH264Play(switchReqData.getPlayInfo())
							.getFilesize(),-1,switchReqData.getPlayInfo().getName(),new StreamCallBackCombine(switchReqData
									.getUniqueID(), callbkForSubject));
		}
		return true;
	}

	
	/**
	 * 获取当前播放队列码率信息
	 * 
	 * @return Definition
	 */
	public FSMediaEpisodeEntity.Definition getCurrentDef(String uniqueId) {
		FSVideoReqDataDecrator currReqData = this
				.getFSVideoReqDataDecratorByUniqueId(uniqueId);
		if (currReqData == null) {
			return null;
		}
		FSMediaEpisodeEntity.Definition def = new FSMediaEpisodeEntity.Definition();
		// Precondition: the located request already has play info, which is set only when its
		// response was handled.
		def.setCode(currReqData.getPlayInfo().getCode());
		def.setName(currReqData.getPlayInfo().getName());
		return def;
	}
	
	/**
	 * Returns null for an unknown ID, otherwise one entry per stored PlayV6 in order, with the
	 * file size filled in only when an h.264 detail exists.
	 */
	public List<FSMediaEpisodeEntity.Definition> getDefinitions(String uniqueId){		
		FSVideoReqDataDecrator currReqData = this
				.getFSVideoReqDataDecratorByUniqueId(uniqueId);
		if (currReqData == null) {
			return null;
		}
		
		List<FSMediaEpisodeEntity.Definition> definitions = new ArrayList<FSMediaEpisodeEntity.Definition>();
		
		for(PlayV6 playv6 : currReqData.getPlayInfos()){
			 FSMediaEpisodeEntity.Definition def = new FSMediaEpisodeEntity.Definition();
			 def.setCode(playv6.getCode());
			 def.setName(playv6.getName());			 
			 PlayDetial h264Play =  PlayUtil.getH264Play(playv6);
			 if(h264Play != null){
				 def.setFileSize(h264Play.getFilesize());
			 }
			 definitions.add(def);
		}
		return definitions;
	}

	/**
	 * 获取当前播放队列码率参数定值
	 */
	public String getDefinationCode(String uniqueId) {

		FSVideoReqDataDecrator currReqData = this
				.getFSVideoReqDataDecratorByUniqueId(uniqueId);
		if (currReqData == null) {
			return null;
		}

		// Separates an unknown ID (null) from a known request whose response has not set play info
		// yet (empty string).
		if (currReqData.getPlayInfo() != null) {
			return currReqData.getPlayInfo().getCode();
		}
		return "";
	}

	/**
	 * 获取指定播放队列InfoHash值
	 */
	public String getInfoHash(String uniqueId) {

		FSVideoReqDataDecrator currReqData = this
				.getFSVideoReqDataDecratorByUniqueId(uniqueId);
		// Returns null until play info with a detail list exists, so callers may query before the
		// response is handled.
		if (currReqData == null || currReqData.getPlayInfo() == null
				|| currReqData.getPlayInfo().getPlayinfo() == null) {
			return null;
		}
		return PlayUtil.getH264Play(currReqData.getPlayInfo())
				.getInfohash();
	}

	/**
	 * 删除指定的任务(之前的任务是当前播放的任务或者DLNA 任务)
	 */
	protected void deleteSpecTask(final String hash) {
		// The task is put into the PAUSE state first, then deleted from Transfer.
		Transfer.getInstance().stop(hash, true, TransferConstants.TaskState.PAUSE);
		Transfer.getInstance().delete(hash, true);
		FSLogcat.i(TAG, "deleteCurrTask() delete p2p task");
	}


	/**
	 * 删除当前正在播放的任务 (若存在)
	 */
	protected void deleteCurrentPlayingTask() {
		// Acts on the local slot only; a remote-play task is left running.
		if (mReqData == null || mReqData.getPlayInfo() == null) {
			FSLogcat.d(TAG,
					"deleteCurrentPlayingTask "
							+ " do nothing because of no play task");
			return;
		}
		this.deleteSpecTask(PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash());
		FSLogcat.i(TAG, "deleteCurrentPlayingTask() delete p2p task");
	}

	/**
	 * 暂停当前的播放任务
	 */
	public void pauseCurrentPlayTask() {
		// Local slot only; remote-play tasks are not paused.
		if (mReqData == null
				|| mReqData.getPlayInfo() == null) {
			return;
		}
		Transfer.getInstance().stop(
				PlayUtil.getH264Play(mReqData.getPlayInfo())
						.getInfohash(), true, TransferConstants.TaskState.PAUSE);
	}

	/**
	 * 重新启动当前播放任务
	 */
	public void resumeCurrentPlayTask( ) {
		if (mReqData == null
				|| mReqData.getPlayInfo() == null) {
			return;
		}
		// Uses the same start arguments the response handlers use when first starting a task.
		Transfer.getInstance().start(
				PlayUtil.getH264Play(mReqData.getPlayInfo())
						.getInfohash(), true, true);
	}
	

	/**
	 * Returns null only for a null or empty list; an empty dataRate, or one with no
	 * case-insensitive match, yields entry 0. Example: with codes "a" and "b", dataRate "B"
	 * returns the "b" entry and "c" returns the "a" entry.
	 */
	private PlayV6 getSpecDataRatePath(final String dataRate,
			final List<PlayV6> mp4PlayBeans) {

		if ((mp4PlayBeans == null) || (mp4PlayBeans.size() < 1)) {
			FSLogcat.w(TAG,
					"getSpecDataRatePath() " + " mp4 list is null or size < 1");
			return null;
		}

		// if default by datarate,return the first one of tht list.
		if (TextUtils.isEmpty(dataRate)) {
			return mp4PlayBeans.get(0);
		}

		// selected datarate may be not exist client has filtered unsupport play
		// list,so if current
		// datarate not exist, we update the datarate to first play in list.
		for (PlayV6 option : mp4PlayBeans) {
			if (dataRate.equalsIgnoreCase(option.getCode())) {
				return option;
			}
		}

		return mp4PlayBeans.get(0);
	}

	public interface StreamCallback {
		/**
		 * 通知UI 播放地址
		 * 
		 * @param mediaId
		 * @param infohash
		 * @param url
		 */
		public void onReceivePlayURL(final String mediaId,
				final String infohash, final String url);

		/**
		 * 通知UI 播放地址获取失败
		 * 
		 * @param mediaId
		 * @param error
		 */
		public void onFailPlayURL(final String mediaId, FSError error);
	}

	/**
	 * Adapts Transfer's play callback to StreamCallback; the request's unique ID is passed as the
	 * mediaId argument of onReceivePlayURL.
	 */
	public class StreamCallBackCombine implements TransferCallBack.PlayCallback {
		private StreamCallback mCallback;
		private String mUniqueId;

		public StreamCallBackCombine(String uniqueId, StreamCallback callback) {
			this.mCallback = callback;
			this.mUniqueId = uniqueId;
		}

		/**
		 * Message payload bundling the URL, unique ID, infohash and the callback captured when
		 * this adapter was built.
		 */
		private class UrlEntity{
			private String url,mediaID,infoHash;
			private StreamCallback mCallback;
			public UrlEntity(String url,String mediaID,String infoHash,StreamCallback mCallback){
				this.url = url;
				this.mediaID = mediaID;
				this.infoHash = infoHash;
				this.mCallback = mCallback;
			}
			public String getUrl(){
				return this.url;
			}
			public String getInfoHash(){
				return infoHash;
			}
			public void setmCallback(StreamCallback callback){
				this.mCallback = callback;
			}
		}
		
		final private int MSG_ON_RECEIVE_URL = 0;
		/**
		 * The no-argument Handler binds to the Looper of the thread that constructs this adapter,
		 * so construction must happen on a thread that has one, and onReceivePlayURL runs there.
		 */
		private Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == MSG_ON_RECEIVE_URL){
					UrlEntity entity = (UrlEntity) msg.obj;
					// A null callback drops the URL silently.
					if(entity.mCallback != null){
						entity.mCallback.onReceivePlayURL(entity.mediaID, entity.infoHash, entity.getUrl());
					}
				}
			}
		};
		@Override
		public void onRecievePlayURL(String infoHash, String playUrl) {
			Message message = mHandler.obtainMessage();
			message.what = MSG_ON_RECEIVE_URL;
			message.obj = new UrlEntity(playUrl,mUniqueId,infoHash,mCallback);
			mHandler.sendMessage(message );
			// Runs immediately, before the posted message is handled; storing the URL lets a later
			// keep request with the same infohash reuse it without a new task.
			FSVideoReqDataDecrator dec = FSVideoHandler.this
					.getFSVideoReqDataDecratorByUniqueId(mUniqueId);
			if (dec != null) {
				dec.setPlayUrl(playUrl);
			}
		}
	}

	
	
	/**
	 * Handles the response for one media request, for both the regular and CPC endpoints.
	 */
	private final class MediaReqHandler extends FSHandler {
		private FSVideoReqDataDecrator mCurrentReqData;
		public MediaReqHandler(FSVideoReqDataDecrator reqData) {
			this.mCurrentReqData = reqData;
		}

		
		@Override
		public void onSuccess(SResp httpResponse) {
			FSLogcat.r_v( "PlayTimeTAG:MediaReqHandler" + System.currentTimeMillis() );
			FSLogcat.i("FSHandler", "onSuccess() MediaReqHandler --->");
			try{
				// Staleness checks: the response is processed only while its request is still the
				// newest issued in its slot; otherwise it is dropped without notifying anyone.
				if ((!mCurrentReqData.isKeep) && (mCurrentReqData != mPreReqData))
					return;

				if (mCurrentReqData.isKeep && (mCurrentReqData != mPreDLNAReqData))
					return;
				
				FSMediaPlayEntityV6 response = httpResponse.getEntity();
				if (response == null) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(),
							new FSError(FSError.ERROR_SERVER_RESPONSE,
									"server response null infomation of play media"));
					return;
				}
				/*向服务器请求媒体信息----------成功*/
				mIsVip = response.getIsVip();
				
				/*过滤非"h.264" 类型 码率文件*/
				List<PlayV6> playList = response.getPlayList();
				// Filters in place, stepping the index back after each removal so the element
				// shifted into that position is examined. Example: [A{h.264, mp4}, B{mp4}] becomes
				// [A{h.264}]; here the codec must equal "h.264" exactly.
				for(int i = 0; i <playList.size(); i++){
					List<PlayDetial> playInfos = playList.get(i).getPlayinfo();
					for(int j = 0; j < playInfos.size(); j ++){
						if(!playInfos.get(j).getCodec().equals("h.264")){//target this playInfo is not h264
							playInfos.remove(j);
							j--;
						}
					}
					if(playInfos.size() == 0){
						playList.remove(i);
						i --;
					}
				}
				
				FSLogcat.w("FSHandler", "play media after remove mp4 " + playList);
				// getSpecDataRatePath falls back to the first entry, so null here means no h.264
				// entry remained.
				PlayV6 currentPlayInfo = getSpecDataRatePath(Definition.converToStringDefinition(mCurrentReqData
						.getSelectedDefinition().mDefinition), playList);
				
				if (currentPlayInfo == null) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(),
							new FSError(FSError.ERROR_SERVER_RESPONSE,
									"PlayInfo is not found"));
					return;
				}

				mCurrentReqData.setPlayInfo(currentPlayInfo);
				mCurrentReqData.setPlayInfos(response.getPlayList());
				
				// Remote slot: if the current remote request plays the same infohash, its stored
				// URL is replayed to the caller and no new task is registered; otherwise the old
				// remote task is deleted.
				if (mCurrentReqData.isKeep){

					if (mDLNAReqData != null) {
						if (TextUtils.equals(
								PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash(),
								PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash() )) {
							(new StreamCallBackCombine(mCurrentReqData
									.getUniqueID(), callbkForSubject))
									.onRecievePlayURL(
											PlayUtil.getH264Play(
													mDLNAReqData.getPlayInfo())
													.getInfohash(),
											mDLNAReqData.getPlayUrl());
							return;
						}else{
							deleteSpecTask( PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash() );
						}
					}
					
					// If the local request already plays this infohash, that request moves to the
					// remote slot instead of the new one and the local slot empties, so a single
					// object owns the task.
					if(mReqData != null && TextUtils.equals(
							PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash() )){
						mDLNAReqData = mReqData;
						mDLNAReqData.isKeep = true;
						mDLNAReqData.setRemotePlay(true);
						mReqData = null;
					}else{
						mDLNAReqData = mCurrentReqData;
					}
				} else {
					// Local slot: the previous local task is deleted only when its infohash
					// differs, so re-requesting the same stream keeps its task.
					if(mReqData != null && !TextUtils.equals(
							PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash() )){
						deleteSpecTask( PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash() );
					}
					mReqData = mCurrentReqData;
				}
				//为P2P组件提供播放任务信息
				FSLogcat.d("FSHandler", "ready to play current media play");
				// Media task key is media id + episode number + selected definition.
				Transfer.getInstance()
						.playMedia(
								mCurrentReqData.getUniqueID(),
								PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash(),
								mCurrentReqData.getMediaId(),
								mCurrentReqData.getMediaId()
										+ mCurrentReqData.getEpNum()
										+ mCurrentReqData.getSelectedDefinition().mDefinition,
								PlayUtil.getH264Play(mCurrentReqData.getPlayInfo())
										.getFilesize(),
								-1,
								mCurrentReqData.getPlayInfo().getName(),
								new StreamCallBackCombine(mCurrentReqData
										.getUniqueID(), callbkForSubject));
								
				// Start failures are reported separately as ERROR_START_P2P_TASK and do not reach
				// the outer catch.
				try {
					Transfer.getInstance().start(
							PlayUtil.getH264Play(mCurrentReqData
									.getPlayInfo()).getInfohash(), true, true);
				} catch (Exception e) {
					FSLogcat.e("FSHandler", "reStartCurrTask()", e);
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(),
							new FSError(FSError.ERROR_START_P2P_TASK, 
									"there's exception when start p2p task:" + e.toString()));
				}
				FSLogcat.i("FSHandler", "onSuccess() MediaReqHandler --->" + "Infohash="+PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash());
			}catch(Exception e){
				callbkForSubject.onFailPlayURL(mCurrentReqData.getMediaId(),
						new FSError(FSError.ERROR_PARSE_SERVER_RESPONSE, 
								"there's exception during parsing media information:" + e.toString()));
			}
		}

		@Override
		public void onFailed(EResp httpResponse) {
			// Transport failures carry the HTTP code and are reported without the staleness check.
			callbkForSubject.onFailPlayURL(
					mCurrentReqData.getMediaId(),
							new FSError(httpResponse.getHttpCode(),
									FSError.ERROR_SERVER_RESPONSE,
									"request media information failed" + httpResponse.toString()));
		}

	}

	/**
	 * Handles video responses with the same slot logic as MediaReqHandler, but filters and wraps
	 * details differently.
	 */
	private final class VideoReqHandler extends FSHandler {
		private FSVideoReqDataDecrator mCurrentReqData;
		public VideoReqHandler(FSVideoReqDataDecrator reqData) {
			this.mCurrentReqData = reqData;
		}

		@Override
		public void onSuccess(SResp httpResponse) {
			FSLogcat.r_v( "PlayTimeTAG:MediaReqHandler" + System.currentTimeMillis() );
			FSLogcat.i("FSHandler", "onSuccess() VideoReqHandler --->");
			try{
				if ((!mCurrentReqData.isKeep) && (mCurrentReqData != mPreReqData))
					return;

				if (mCurrentReqData.isKeep && (mCurrentReqData != mPreDLNAReqData))
					return;

				// A failure to read the entity is logged and then treated as an empty response.
				FSVideoPlayEntityV6 response = null;
				try {
					response = httpResponse.getEntity();
				} catch (Exception e) {
					FSLogcat.d("FSHandler", "onSuccess() ", e);
				}

				if (response == null ) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(),
							new FSError(FSError.ERROR_SERVER_RESPONSE,
									"server response null infomation of play video"));
					return;
				}				

				/*处理 "h.264"类型的码率信息 表示可以使用p2p 进行 下载*/
				for(int i =0; i< response.getPlayList().size(); i++){
					PlayV6 play = response.getPlayList().get(i);
					for(int j = 0; j < play.getPlayinfo().size(); j ++ ){
						PlayDetial playDetial = play.getPlayinfo().get(j);
						// Keeps any codec ending in "h.264" and replaces each kept detail in place
						// with an FSBaseEntityPlayDetialDecortor. switchDefinition uses that
						// wrapper to recognise video streams, and playVideo reads getfInfoHash
						// from it.
						if(!playDetial.getCodec().endsWith("h.264")){
							FSLogcat.w("FSHandler", "remove play" + playDetial);
							play.getPlayinfo().remove(j);
							j --;
							FSLogcat.w("FSHandler", "after remove play" + play);
						}else{
							play.getPlayinfo().remove(j);
							play.getPlayinfo().add(j, new FSBaseEntityPlayDetialDecortor(playDetial));
							FSLogcat.w("FSHandler", "after change infohash play" + play);
						}
					}
					if(play.getPlayinfo().size() == 0 ){//移除该播放文件
						response.getPlayList().remove(i);
						i--;
					}
				}
				FSLogcat.w("FSHandler", "play video after remove mp4 " + response.getPlayList());
				
				/*根据当前设置的码率清晰度获取相应的播放文件 默认 为第一个文件*/
				PlayV6 currentPlayInfo = getSpecDataRatePath(
						mCurrentReqData.getSelectedDefinition()
								.getStringDefinition(),
						response.getPlayList());
				if (currentPlayInfo == null) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(),
							new FSError(FSError.ERROR_SERVER_RESPONSE,
									"server response null infomation of play"));
					return;
				}
				mCurrentReqData.setPlayInfo(currentPlayInfo);
				mCurrentReqData.setPlayInfos(response.getPlayList());
				
				
				if (mCurrentReqData.isKeep) {
					//远程播放
					if (mDLNAReqData != null) {
						if (TextUtils.equals(PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash(),
								PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash())) {
							(new StreamCallBackCombine(mCurrentReqData.getUniqueID(),
											callbkForSubject)).onRecievePlayURL(PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash(),
									mDLNAReqData.getPlayUrl());
							return;
						} else{
							deleteSpecTask(PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash());
						}
					}
					if(mReqData != null && TextUtils.equals(
							PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash() )){
						mDLNAReqData = mReqData;
						mDLNAReqData.isKeep = true;
						mDLNAReqData.setRemotePlay(true);
						mReqData = null;
					}else{
						mDLNAReqData = mCurrentReqData;
					}
				} else {
					if(mReqData != null && !TextUtils.equals(
							PlayUtil.getH264Play(mCurrentReqData.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash() )){
						deleteSpecTask( PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash() );
					}
					mReqData = mCurrentReqData;
				}

				//为P2P组件提供播放任务信息
				FSLogcat.d("FSHandler", "ready to play video file");
				// Video task key is video id + chosen entry's code; the infohash is passed in two
				// positions, and the target hash and file name come from the wrapped detail.
				Transfer.getInstance().playVideo(
						mCurrentReqData.getUniqueID(),//..请求唯一标示ID
						((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(mCurrentReqData.getPlayInfo())).getInfohash(),//..InfoHash
						((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(mCurrentReqData.getPlayInfo())).getfInfoHash(),//..目标文件的InfoHash
						((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(mCurrentReqData.getPlayInfo())).getInfohash(),//..种子文件的InfoHash
						mCurrentReqData.getVideoId()//..ID
							+ mCurrentReqData.getPlayInfo().getCode(),
						PlayUtil.getH264Play(currentPlayInfo).getFilesize(),-1,
						currentPlayInfo.getName(),
						PlayUtil.getH264Play(currentPlayInfo).getFilename(),//..目标文件名称
						new StreamCallBackCombine(mCurrentReqData.getUniqueID(),
								callbkForSubject));//..回调
				try {
					//启动P2P任务
					Transfer.getInstance().start(
							PlayUtil.getH264Play(
									mCurrentReqData.getPlayInfo()).getInfohash(),
									true, true);
				} catch (Exception e) {
					FSLogcat.e("FSHandler", "reStartCurrTask()", e);
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(),
							new FSError(FSError.ERROR_START_P2P_TASK,
									"there's exception when start p2p task:" + e.toString()));
				}
				FSLogcat.i("FSHandler", "onSuccess() MediaReqHandler --->" + "Infohash="
						+ ((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(currentPlayInfo)).getfInfoHash());
			}catch(Exception e){
				callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(),
						new FSError(FSError.ERROR_PARSE_SERVER_RESPONSE,
								"there's exception during parsing video information:" + e.toString()));
			}
		}

		@Override
		public void onFailed(EResp httpResponse) {
			// Video transport failures are keyed by valid ID, not media id.
			callbkForSubject.onFailPlayURL(
					mCurrentReqData.getValidID(),
							new FSError(httpResponse.getHttpCode(),
									FSError.ERROR_SERVER_RESPONSE,
									"request video information failed" + httpResponse.toString()));

		}

	}

	public int getIsVip() {
		return mIsVip;
	}

	/**
	 * 获取当前正在播放的mediaid
	 */
	public String getMediaId() {

		// Prefers the local request's video id, then its media id; returns an empty string when
		// there is no local request.
		String mediaid = "";
		if(mReqData != null && mReqData.getVideoId() != null  ){
			mediaid = mReqData.getVideoId();
		}else if(mReqData != null && mReqData.getMediaId() != null ){
			mediaid = mReqData.getMediaId();
		}
		return mediaid;
	}
	
	/**
	 * 获取当前正在播放的ep
	 */
	public String getEpNum() {
		String ep = "";

		if (mReqData != null && mReqData.getEpNum() != null) {
			ep = mReqData.getEpNum();
		}

		return ep;
	}

	public FSVideoReqDataDecrator getReqData() {
		return mReqData;
	}

	public FSVideoReqDataDecrator getDLNAReqData() {
		return this.mDLNAReqData;
	}

	public PlayV6 getPlayInfoByUniqueId(String streamID){
		FSVideoReqDataDecrator dec = this
				.getFSVideoReqDataDecratorByUniqueId(streamID);
		if (dec != null) {
			return dec.getPlayInfo();
		}
		return null;
	}
	
	/**
	 * Searches only the two current slots, so a request still pending in mPreReqData or
	 * mPreDLNAReqData is not found; when both slots share the ID, the remote one wins.
	 */
	public FSVideoReqDataDecrator getFSVideoReqDataDecratorByUniqueId(String streamID){
		FSVideoReqDataDecrator reqDateDecrator = null;
		if ((mDLNAReqData != null)
					&& (TextUtils.equals(streamID,
							mDLNAReqData.getUniqueID()))) {
				reqDateDecrator = mDLNAReqData;
			
		} else if ((mReqData != null)
					&& (TextUtils.equals(streamID, mReqData.getUniqueID()))) {
				reqDateDecrator = mReqData;
		} 
		return reqDateDecrator;
	}

	public PlayV6 getPlayInfo() {
		// Local slot only; the remote request's play info is reached through
		// getPlayInfoByUniqueId.
		return mReqData == null ? null : mReqData.getPlayInfo();
	}
}
