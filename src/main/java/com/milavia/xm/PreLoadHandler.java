/*
 * Tracks one preload at a time: a request, the play URL resolved for it and the hash of the
 * transfer task that serves it. requestMediaPath sends one of three server calls depending on the
 * request. The response handler keeps only H.264 streams, picks the one matching the selected
 * definition, deletes any earlier task with a different hash and starts a preload through
 * Transfer. Transfer later hands the URL to StreamCallBackCombine, which stores it through
 * fillData, and hasCache and getPlayUrl then serve it. fillData drops URLs unless init has set a
 * request, and clearData deletes the task and empties the slot.
 */
package com.milavia.xm;

import android.text.TextUtils;

import com.obrilor.http.FSHttpParams;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.entity.FSBaseEntity;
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

public class PreLoadHandler {
	/**
	 * Lazily created by getInstance; all preload state lives in this one object, so a new preload
	 * replaces the previous one.
	 */
	private static PreLoadHandler mInstance;
	private final String TAG = "PreLoadHandler";
	/**
	 * Request last accepted by init; fillData records a URL only while this is non-null.
	 */
	private FSVideoReqData fsVideoReqData;
	/**
	 * Hash of the transfer task started by the last successful response; it identifies the task to
	 * stop when a different stream is preloaded or the data is cleared.
	 */
	private String infoHash = null;
	/**
	 * Resolved play URL; while null, hasCache reports no cache even for a matching request.
	 */
	private String playUrl = null;
	/**
	 * Decorated request whose playlist was last handed to Transfer; getDefinitions and
	 * getCurrentDef read from it.
	 */
	private FSVideoReqDataDecrator mPreloadReqData;
	/**
	 * Replaced on every requestMediaPath call, so response handlers of an older request report
	 * failures through the newest callback.
	 */
	private FSVideoHandler.StreamCallback callbkForSubject;

	private PreLoadHandler() {
	}

	/**
	 * The outer check skips the lock once the instance exists; the inner check stops two threads
	 * that both saw null from each creating one.
	 */
	public static PreLoadHandler getInstance() {
		if (mInstance == null) {
			synchronized (PreLoadHandler.class) {
				if (mInstance == null) {
					mInstance = new PreLoadHandler();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns true and clears playUrl when the request is new or not equal to the stored one, so
	 * an old URL is never served for it; returns false and keeps the URL for an equal request.
	 * infoHash is kept, so the next response can still delete the old task.
	 */
	public boolean init(FSVideoReqData fsVideoReqData) {
		FSLogcat.d("[PreLoadHandler][init]");
		if (this.fsVideoReqData == null || (!this.fsVideoReqData.equals(fsVideoReqData))) {
			this.fsVideoReqData = fsVideoReqData;
			this.playUrl = null;
			return true;
		}
		return false;
	}

	/**
	 * PreLoadHandler 缓存内的任务，不通过FSVideoHandler，这里对其播放地址进行获填充
	 */
	public void fillData(String infoHash, String playUrl) {
		// Calls made before init or after clearData are ignored, because fsVideoReqData is then
		// null.
		FSLogcat.d("[PreLoadHandler][fillData] infoHash =" + infoHash + "  playUrl=" + playUrl);
		if (fsVideoReqData != null) {
			this.playUrl = playUrl;
			this.infoHash = infoHash;
		}
	}

	/**
	 * Compares only unique ID, definition and play flag, not equals, so a request differing in
	 * other fields can still reuse the URL; a match without a URL yet returns false. requestData
	 * must be non-null, since the log line dereferences it.
	 */
	public boolean hasCache(FSVideoReqData requestData) {
		FSLogcat.d("[PreLoadHandler][hasCache] requestData = " + requestData.getUniqueID() + "，Definition = " +
					requestData.getSelectedDefinition().mDefinition + "，PlayFlag = " + requestData.getPlayFlag());
		if (fsVideoReqData != null && TextUtils.equals(fsVideoReqData.getUniqueID(), requestData.getUniqueID())
				&& fsVideoReqData.getSelectedDefinition().mDefinition==requestData.getSelectedDefinition().mDefinition && fsVideoReqData.getPlayFlag() == requestData.getPlayFlag()) {
			return playUrl != null;
		}
		return false;
	}

	/**
	 * Stricter than hasCache: uses full equality with the stored request.
	 */
	boolean isProcessing(FSVideoReqData requestData) {
		return (fsVideoReqData != null && fsVideoReqData.equals(requestData));
	}

	public String getPlayUrl() {
		return playUrl;
	}

	/**
	 * The task is deleted first, while infoHash still names it. mPreloadReqData is not reset here,
	 * so getDefinitions and getCurrentDef keep answering after clearing.
	 */
	public void clearData() {
		deleteCurrentPlayingTask();
		fsVideoReqData = null;
		playUrl = null;
		infoHash = null;
	}

	public void requestMediaPath(FSVideoReqData fsVideoReqData, FSVideoHandler.StreamCallback callbkForSubject) throws Exception {
		FSLogcat.d("[PreLoadHandler][requestMediaPath] UniqueID =  " + fsVideoReqData.getUniqueID());
		this.callbkForSubject = callbkForSubject;
		FSVideoReqDataDecrator audioVideoReqDataDecrator = new FSVideoReqDataDecrator(fsVideoReqData);
		// A video request goes to the video endpoint; otherwise play flag 2 selects the CPC media
		// endpoint and any other flag the plain media endpoint.
		if (audioVideoReqDataDecrator.isVideo())
			requestVideo(audioVideoReqDataDecrator);
		else if (audioVideoReqDataDecrator.getPlayFlag() == 2)
			requestMediaCpcPlay(audioVideoReqDataDecrator);
		else
			requestMedia(audioVideoReqDataDecrator);
	}

	private void requestVideo(FSVideoReqDataDecrator mCurrentReqData) throws Exception {
		// A synchronous exception while issuing the request is reported through the callback with
		// the video ID rather than propagated.
		FSHttpParams params = FSHttpParams.newParams().put("id", mCurrentReqData.getVideoId()).put("cp", ReleaseConfig.APICode).put("access_token", mCurrentReqData.getAccesstoken());
		try {
			FSDas.getInstance().get(FSPlayDasReq.PV_VIDEO_PVPLAY_V6, params, new VideoReqHandler(mCurrentReqData));
		} catch (Exception e) {
			callbkForSubject.onFailPlayURL(mCurrentReqData.getVideoId(), new FSError(FSError.ERROR_REQUEST_VIDEO_INFO, "request video information error with errorMessage =" + e.toString()));
		}
	}

	private void requestMedia(FSVideoReqDataDecrator mCurrentReqData) throws Exception {
		// Like requestVideo but keyed by media ID and episode number; failures are reported with
		// the media ID.
		FSHttpParams params = FSHttpParams.newParams().put("id", mCurrentReqData.getMediaId()).put("num", mCurrentReqData.getEpNum()).put("cp", ReleaseConfig.APICode).put("access_token", mCurrentReqData.getAccesstoken());
		try {
			FSDas.getInstance().get(FSPlayDasReq.PM_MEDIA_PMPLAY_V6, params, new MediaReqHandler(mCurrentReqData));
		} catch (Exception e) {
			callbkForSubject.onFailPlayURL(mCurrentReqData.getMediaId(), new FSError(FSError.ERROR_REQUEST_MEDIA_INFO, "request media information error with errorMessage =" + e.toString()));
		}
	}

	private void requestMediaCpcPlay(FSVideoReqDataDecrator mCurrentReqData) throws Exception {
		// Same parameters as requestMedia; only the endpoint and the error code differ.
		FSHttpParams params = FSHttpParams.newParams().put("id", mCurrentReqData.getMediaId()).put("num", mCurrentReqData.getEpNum()).put("cp", ReleaseConfig.APICode).put("access_token", mCurrentReqData.getAccesstoken());
		try {
			FSDas.getInstance().get(FSPlayDasReq.PM_MEDIA_PMPLAY_V7_CPCPLAY, params, new MediaReqHandler(mCurrentReqData));
		} catch (Exception e) {
			callbkForSubject.onFailPlayURL(mCurrentReqData.getMediaId(), new FSError(FSError.ERROR_REQUEST_CPC_MEDIA_INFO, "request cpc media information error with errorMessage =" + e.toString()));
		}

	}

	/**
	 * Holds the request that issued the call, so the asynchronous reply updates that request even
	 * if another has started since.
	 */
	private final class VideoReqHandler extends FSHandler {
		private FSVideoReqDataDecrator mCurrentReqData;

		public VideoReqHandler(FSVideoReqDataDecrator requestData) {
			mCurrentReqData = requestData;
		}

		@Override
		public void onSuccess(SResp resp) {
			FSLogcat.r_v("[PreLoadHandler][VideoReqHandler] request video info success");
			FSVideoPlayEntityV6 videoEntity = null;
			try {
				// A failed cast is only logged; videoEntity stays null and the null check below
				// reports the failure.
				videoEntity = (FSVideoPlayEntityV6) resp.getEntity();
			} catch (Exception e) {
				try {
					FSLogcat.d("[PreLoadHandler][VideoReqHandler] Exception = " + e.toString());
				} catch (Exception e2) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(), new FSError(FSError.ERROR_PARSE_SERVER_RESPONSE, "there's exception during parsing video information:" + e2.toString()));
					return;
				}
			}
			try {
				if (videoEntity == null) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(), new FSError(FSError.ERROR_SERVER_RESPONSE, "server response null infomation of play video"));
					return;
				}

				// keep only h.264 streams, wrapped in the decorator
				for (int i = 0; i < videoEntity.getPlayList().size(); i++) {
					FSBaseEntity.PlayV6 playinfo = videoEntity.getPlayList().get(i);
					for (int j = 0; j < playinfo.getPlayinfo().size(); j++) {
						FSBaseEntity.PlayDetial mediaCode = playinfo.getPlayinfo().get(j);
						if (!mediaCode.getCodec().endsWith("h.264")) {
							// Removing at j shifts later items left, so j steps back to avoid
							// skipping one; e.g. codecs [hevc, h.264]: hevc is removed at j=0, j
							// returns to 0 and h.264, now at index 0, is wrapped.
							playinfo.getPlayinfo().remove(j);
							j--;
						} else {
							playinfo.getPlayinfo().remove(j);
							playinfo.getPlayinfo().add(j, new FSBaseEntityPlayDetialDecortor(mediaCode));
						}
					}
					// A definition left with no H.264 stream is dropped, with the same step-back
					// on the outer index.
					if (playinfo.getPlayinfo().size() == 0) {
						videoEntity.getPlayList().remove(i);
						i--;
					}
				}

				FSBaseEntity.PlayV6 playV6 = getSpecDataRatePath(mCurrentReqData.getSelectedDefinition().getStringDefinition(), videoEntity.getPlayList());
				if (playV6 == null) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(), new FSError(FSError.ERROR_SERVER_RESPONSE, "server response null infomation of play"));
					return;
				}
				mCurrentReqData.setPlayInfo(playV6);
				mCurrentReqData.setPlayInfos(videoEntity.getPlayList());

				// A different earlier task is stopped and deleted before infoHash is overwritten,
				// since afterwards its hash would be lost; an identical hash keeps the running
				// task.
				if (!TextUtils.isEmpty(infoHash) && !TextUtils.equals(PlayUtil.getH264Play(playV6).getInfohash(), infoHash)) {
					deleteSpecTask(infoHash);
				}
				infoHash = PlayUtil.getH264Play(playV6).getInfohash();
				mPreloadReqData = mCurrentReqData;
				// Starts the preload with the chosen stream's hashes, size, name and file name;
				// the combined callback later passes the resulting URL to fillData.
				Transfer.getInstance().preloadVideo(mCurrentReqData.getUniqueID(), ((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(playV6)).getInfohash(), ((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(playV6)).getfInfoHash(), ((FSBaseEntityPlayDetialDecortor)PlayUtil.getH264Play(playV6)).getInfohash(), mCurrentReqData.getVideoId() + playV6.getCode(),
														PlayUtil.getH264Play(playV6).getFilesize(), -1L, playV6.getName(), PlayUtil.getH264Play(playV6).getFilename(), new StreamCallBackCombine(mCurrentReqData.getUniqueID(), callbkForSubject));
			} catch (Exception e) {
				callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(), new FSError(FSError.ERROR_PARSE_SERVER_RESPONSE, "there's exception during parsing video information:" + e.toString()));
			}
		}

		@Override
		public void onFailed(EResp resp) {
			callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(), new FSError(resp.getHttpCode(), FSError.ERROR_SERVER_RESPONSE, "request video information failed" + resp.toString()));
		}
	}

	private final class MediaReqHandler extends FSHandler {
		private FSVideoReqDataDecrator mCurrentReqData;

		public MediaReqHandler(FSVideoReqDataDecrator requestData) {
			mCurrentReqData = requestData;
		}

		@Override
		public void onSuccess(SResp resp) {
			FSLogcat.r_v("[PreLoadHandler][MediaReqHandler] request media info success");
			FSMediaPlayEntityV6 mediaEntity = null;
			try {
				mediaEntity = (FSMediaPlayEntityV6) resp.getEntity();
				if (mediaEntity == null) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(), new FSError(FSError.ERROR_SERVER_RESPONSE, "server response null infomation of play media"));
					return;
				}
				// keep only h.264 streams
				List<FSBaseEntity.PlayV6> playList = mediaEntity.getPlayList();
				for (int i = 0; i < playList.size(); i++) {
					List<FSBaseEntity.PlayDetial> mediaCodes = playList.get(i).getPlayinfo();
					for (int j = 0; j < mediaCodes.size(); j++) {
						FSBaseEntity.PlayDetial mediaCode = mediaCodes.get(j);
						// Unlike the video path, only codecs exactly equal to "h.264" are kept,
						// and kept entries are not wrapped in the decorator.
						if (!mediaCode.getCodec().equals("h.264")) {
							mediaCodes.remove(j);
							j--;
						}
					}
					if (mediaCodes.size() == 0) {
						playList.remove(i);
						i--;
					}
				}
				// The numeric definition is converted to its string form here, whereas the video
				// path asks the request for the string directly.
				FSBaseEntity.PlayV6 playV6 = getSpecDataRatePath(Definition.converToStringDefinition(mCurrentReqData.getSelectedDefinition().mDefinition), playList);
				if (playV6 == null) {
					callbkForSubject.onFailPlayURL(mCurrentReqData.getValidID(), new FSError(FSError.ERROR_SERVER_RESPONSE, "PlayInfo is not found"));
					return;
				}
				mCurrentReqData.setPlayInfo(playV6);
				mCurrentReqData.setPlayInfos(mediaEntity.getPlayList());

				if (!TextUtils.isEmpty(infoHash) && !TextUtils.equals(PlayUtil.getH264Play(playV6).getInfohash(), infoHash)) {
					deleteSpecTask(infoHash);
				}
				infoHash = PlayUtil.getH264Play(playV6).getInfohash();
				mPreloadReqData = mCurrentReqData;
				// The task key joins media ID, episode number and numeric definition by plain
				// string concatenation with no separator.
				Transfer.getInstance().preloadMedia(mCurrentReqData.getUniqueID(), infoHash, mCurrentReqData.getMediaId(), mCurrentReqData.getMediaId() + mCurrentReqData.getEpNum() + mCurrentReqData.getSelectedDefinition().mDefinition,
													PlayUtil.getH264Play(playV6).getFilesize(), -1L, playV6.getName(), new StreamCallBackCombine(mCurrentReqData.getUniqueID(), callbkForSubject));

			} catch (Exception e) {
				// Parse failures here report the media ID, not getValidID as the other failure
				// paths of this handler do.
				callbkForSubject.onFailPlayURL(mCurrentReqData.getMediaId(), new FSError(FSError.ERROR_PARSE_SERVER_RESPONSE, "there's exception during parsing media information:" + e.toString()));
				return;
			}
		}

		@Override
		public void onFailed(EResp resp) {
			callbkForSubject.onFailPlayURL(mCurrentReqData.getMediaId(), new FSError(resp.getHttpCode(), FSError.ERROR_SERVER_RESPONSE, "request media information failed" + resp.toString()));
		}
	}

	/**
	 * Only URL delivery is handled; the URL is stored with the instance's infoHash as it stands
	 * when the call arrives.
	 */
	public class StreamCallBackCombine implements TransferCallBack.PlayCallback {
		public StreamCallBackCombine(String uniqueID, FSVideoHandler.StreamCallback callback) {
		}

		@Override
		public void onRecievePlayURL(String uniqueID, String playURL) {
			// If clearData ran in the meantime, fillData drops this URL.
			fillData(infoHash, playURL);
		}
	}

	// 过滤后未必能找到所选清晰度，找不到时选择第一个mp4播放
	private FSBaseEntity.PlayV6 getSpecDataRatePath(String mStringDefinition, List<FSBaseEntity.PlayV6> list) {
		// Returns null only for a null or empty list; an empty definition takes the first entry;
		// otherwise codes match ignoring case, e.g. "HD" matches "hd", and no match falls back to
		// the first entry.
		if (list == null || list.size() == 0) {
			FSLogcat.w("[PreLoadHandler][getSpecDataRatePath]  mp4 list is null or size < 1");
			return null;
		}
		if (TextUtils.isEmpty(mStringDefinition)) {
			return list.get(0);
		}
		for (FSBaseEntity.PlayV6 playV6 : list) {
			if (mStringDefinition.equalsIgnoreCase(playV6.getCode())) {
				return playV6;
			}
		}
		return list.get(0);
	}

	protected void deleteSpecTask(String infoHash) {
		// The task is stopped as paused before it is deleted.
		Transfer.getInstance().stop(infoHash, false, TransferConstants.TaskState.PAUSE);
		Transfer.getInstance().delete(infoHash, false);
		FSLogcat.i("[PreLoadHandler][deleteSpecTask] infoHash= " + infoHash);
	}

	protected void deleteCurrentPlayingTask() {
		// An empty hash means no preload task was started, so there is nothing to delete.
		if (TextUtils.isEmpty(infoHash)) {
			FSLogcat.d("[PreLoadHandler][deleteSpecTask]deleteCurrentPlayingTask  do nothing because of no play task");
			return;
		}

		deleteSpecTask(infoHash);
	}
	
	/**
	 * Builds one Definition per definition kept after filtering of the last preloaded request;
	 * null before any successful response, and file size stays unset when a stream has no H.264
	 * entry.
	 */
	public List<FSMediaEpisodeEntity.Definition> getDefinitions() {
		if (mPreloadReqData == null){
			return null;
		}
		List<FSMediaEpisodeEntity.Definition> definitions = new ArrayList<>();
		for (FSBaseEntity.PlayV6 playV6 : mPreloadReqData.getPlayInfos()) {
			FSMediaEpisodeEntity.Definition definition = new FSMediaEpisodeEntity.Definition();
			definition.setCode(playV6.getCode());
			definition.setName(playV6.getName());
			FSBaseEntity.PlayDetial playDetial = PlayUtil.getH264Play(playV6);
			if (playDetial != null){
				definition.setFileSize(playDetial.getFilesize());
			}
			definitions.add(definition);
		}
		return definitions;
	}


	/**
	 * Describes the selected stream by code and name only; file size is not filled in here.
	 */
	public FSMediaEpisodeEntity.Definition getCurrentDef(){
		if (mPreloadReqData == null){
			return null;
		}
		FSMediaEpisodeEntity.Definition definition = new FSMediaEpisodeEntity.Definition();
		definition.setCode(mPreloadReqData.getPlayInfo().getCode());
		definition.setName(mPreloadReqData.getPlayInfo().getName());
		return definition;
	}
}
