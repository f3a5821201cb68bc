/*
 * Builds a WeChat video message from ShareParam and sends it through the IWXAPI held by FSShare,
 * either to a chat or to the timeline. The message carries the video URL, a title, a description
 * and a 120 by 120 JPEG thumbnail made from FSShare's share bitmap. Sending stops early if the URL
 * fails checkArgs, if the thumbnail exceeds 32 KB, or if the API is null. clickShareViewItem wraps
 * the whole path, so any exception is only logged.
 */
package com.obrilor.share.bll;

import android.graphics.Bitmap;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.obrilor.share.FSShare;
import com.obrilor.share.ShareParam;
import com.obrilor.share.ui.FSShareView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class FSShareWeiXin implements FSShareView.IshareViewItemClick{

	private static String TAG = FSShareWeiXin.class.getSimpleName();

	@Override
	public void clickShareViewItem(ShareParam shareParam, FSShareView.PlatFormType type) {
	    try {
	        shareToWeiXin(shareParam,type);
        } catch (Exception e) {
            FSLogcat.e(TAG, "clickShareViewItem" , e);
        }

	}


	private void shareToWeiXin(ShareParam shareParam,FSShareView.PlatFormType type){
		if (shareParam == null) {
			FSLogcat.e(TAG, "shareToWeiXin() shareParam is null!");
			return;
		}
		FSLogcat.e(TAG, "shareToWeiXin !");
		// 初始化一个WXVideoObject，填写url
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = shareParam.getVideoUrl();

		if (!video.checkArgs()) {
			FSLogcat.e(TAG, "shareToWeiXin  video is illegal!");
			return;
		}

		// 用 WXVideoObject 对象初始化一个 WXMediaMessage 对象，填写标题、描述
		WXMediaMessage msg = new WXMediaMessage(video);
		msg.title = shareParam.getMediaName() + shareParam.getEpisodeName();
		msg.description = shareParam.getAword();

		Bitmap shareBmp = FSShare.getInstance().getmShareBitmap();
		// Scaling and recycling work on a copy of the bitmap FSShare holds; because createBitmap
		// can return the source itself, the identity check below keeps the shared bitmap from
		// being recycled.
		Bitmap bmp = (shareBmp == null) ? null : Bitmap.createBitmap(shareBmp);
		if ((bmp != null) && !bmp.isRecycled()) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
			if (bmp != shareBmp) {
				bmp.recycle();
			}
			msg.thumbData = bmpToByteArray(thumbBmp);
		}

		// Integer division truncates, so a 33,700-byte thumbnail counts as 32 KB and passes, while
		// 33,792 bytes counts as 33 and stops the send.
		int SizeLimtWeiXin = msg.thumbData == null ? 0
				: msg.thumbData.length / 1024;
		if (SizeLimtWeiXin > 32) {
			FSLogcat.e(TAG,
					"shareToWeiXin() the size of share iamge is too large!!!");
			return;
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
		req.message = msg;

		IWXAPI weiXinAPI = FSShare.getInstance().getWeiXinAPI();
		if(weiXinAPI == null){
		    FSLogcat.e(TAG, "shareToWeiXin weiXinAPI is null!");
		    return;
		}
		// Only WEIXIN selects the chat scene; WEIXIN_FRIEND_CIRCLE goes to the timeline branch.
		boolean isTiemLine  = (type == FSShareView.PlatFormType.WEIXIN) ? true : false;  //判断分享类型是分享到好友  还是  分享到朋友圈
		if(isTiemLine){    //分享到好友
		    req.scene = SendMessageToWX.Req.WXSceneSession; 
		} else  {    //分享到朋友圈
		    // When the client reports a supported API level at or below this threshold, scene
		    // keeps its default and the request is still sent.
		    if (weiXinAPI.getWXAppSupportAPI() > 553779201) {//判断版本是否支持分享到朋友圈
		        req.scene = SendMessageToWX.Req.WXSceneTimeline;
		    } 
		}
		weiXinAPI.sendReq(req);
	}

	/**
	 * 构造一个用于标识此此请求的唯一标识 。
	 * @param type
	 * @return
	 */
	public String buildTransaction(final String type) {
		// The type is prefixed to the current time in milliseconds, for example "video" plus the
		// time, so the response can be matched to this request.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 对bmp进行压缩,然后再转 为byte数组
	 * @return
	 */
	private byte[] bmpToByteArray(Bitmap bmp) {
		if (bmp == null) {
			FSLogcat.e(TAG, "bmpToByteArray bitmap is null !");
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		if (!bmp.isRecycled()) {
			// A recycled bitmap is skipped, which leaves an empty array; its length 0 passes the
			// 32 KB check in the caller.
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
		}
		byte[] array = outputStream.toByteArray();
		try {
			outputStream.close();
		} catch (Exception e) {
		}
		return array;

	}

	/**
	 * 根据bitmap，压缩图片
	 *
	 * @param bitmap
	 * @param maxSize : 最大尺寸 单位KB
	 * @return
	 */
	public byte[] compressBitmap(Bitmap bitmap, float maxSize) {
		// Returns null both for a null bitmap and for one already within maxSize, so callers must
		// treat null as keeping the original.
		if (bitmap == null || getSizeOfBitmap(bitmap) <= maxSize) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 首先压质量
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps through 100, 96, and so on down to 4; when it reaches 0 the buffer has
		// already been reset, so a bitmap that never fits returns an empty array.
		while (baos.toByteArray().length / 1024f > maxSize) {
			quality -= 4;
			baos.reset();
			if (quality <= 0) {
				break;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	public float getSizeOfBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The integer division happens before the float conversion, so 2,047 bytes reports 1.0 KB.
		return baos.toByteArray().length / 1024;
	}

}
