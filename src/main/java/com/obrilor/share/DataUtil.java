/*
 * Static helpers for sharing: they map a Throwable to a small error code, build the web link a
 * video is shared under and store it back on the video, and format a byte rate as text.
 */
package com.obrilor.share;

import android.text.TextUtils;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;

/**
 * 分享接口工具类，主要用于生成本地分享url
 * 
 *
 */
public class DataUtil {
	private static final String TAG = "DataUtil";

	public static final String SHARE_BASE_URL = "http://v.share.example/vplay/?vid=#app=&cp=";//分享网页url
	public static final String SHARE_TOPIC_BASE_URL = "http://v.share.example/cp/?cp_id=";

	/** Unknown error. */
	public static final int ERROR_DEFAULT = -1;

	/** Parsing JSON failed. */
	public static final int ERROR_JSON_ERROR = 1;

	/** Cant connect net. */
	public static final int ERROR_NO_NET = 2;

	/**
	 * 将异常转化为错误码
	 * 
	 * @param e
	 * @return
	 */
	public static int getErrorCode(Throwable e) {
		int errorCode = 0;
		// A null throwable gives 0, which is kept apart from ERROR_DEFAULT (-1), the code for any
		// unrecognised exception type.
		if (null == e)
			return 0;

		if (e instanceof MalformedJsonException) {
			errorCode = ERROR_JSON_ERROR;
		} else if (e instanceof ConnectException) {
			errorCode = ERROR_NO_NET;
		} else {
			errorCode = ERROR_DEFAULT;
		}

		return errorCode;
	}

	/**
	 * 返回分享视频url
	 * @param video
	 * @return
	 */
	public static String getShareUrl(VMISVideoInfo video) {
		if (video == null) {
			return "";
		}
		String share_url = "";

		if(video.getTopic_id() != null && !TextUtils.equals(video.getTopic_id(), "0") && TextUtils.isEmpty(video.getMis_vid())) {
			share_url = SHARE_TOPIC_BASE_URL.replace("cp_id=", "cp_id="+video.getTopic_id());
		}else {
			share_url = SHARE_BASE_URL.replace("vid=", "vid="+video.getMis_vid())
					.replace("app=", "app=aphone_xiankan")
					.replace("cp=", "cp=frvsu85");//分享的网页地址
		}

		// Side effect: the built link is also written into the video object itself.
		video.setShare(share_url);
		return share_url;
	}

	/**
	 * 获取格式化数 byte/k/m
	 * 
	 * @param rate
	 * @return
	 */
	public static String getFormatRate(long rate) {
		String returnStr;
		if (rate < 0) {
			returnStr = "0B/s";
		} else if (rate >= 0 && rate < 1024) {
			returnStr = rate + "B/s";
		} else if (rate >= 1024 && rate < 1048576) {
			// Integer division truncates, so 1536 gives "1KB/s"; a negative rate reads as "0B/s".
			returnStr = rate / 1024 + "KB/s";
		} else if (rate >= 1048576) {
			returnStr = rate / 1048576 + "MB/s";
		} else {
			returnStr = "0B/s";
		}
		return returnStr;
	}

}
