/*
 * Sends a share to the Weibo client and reports the result through toasts and the
 * FSShareResultListener held by FSShare. A caller starts it with startActivity, which puts the
 * text, url and aword into the intent. onCreate registers with the Weibo SDK and reads those
 * extras, and the first onResume builds and sends the request. A reply from Weibo arrives through
 * onNewIntent and handleWeiboResponse in onResponse, which finishes the activity; a later onResume
 * without such a reply also finishes it. Clients at API level 10351 or higher get text, image and
 * video objects in one multi message, and older clients get only the video object.
 */
package com.obrilor.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.vsmart.fssharesdk.R;
import com.obrilor.share.FSShare;
import com.obrilor.share.FSShareResultListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WeiBoShareAcitivity extends Activity implements IWeiboHandler.Response {

	private static String TAG = WeiBoShareAcitivity.class.getSimpleName();
	private static final String BUNDLE_TEXT = "com.obrilor.share.text";
	private static final String BUNDLE_URL = "com.obrilor.share.url";
	private static final String BUNDLE_AWORD = "com.obrilor.share.aword";

	private String text = "";
	private String url  = "";
	private String aword  = "";

    /**分享到微博客户端的接口类*/
    private IWeiboShareAPI  mWeiboShareAPI = null;

	private FSShareResultListener mListener;

	/**
	 * Stays true until the first onResume has sent the share; after that, any resume, such as
	 * coming back from the Weibo client, closes the activity.
	 */
	private boolean isFirst = true;

	public static void startActivity(Context context, String url, String text, String aword) {
		Intent intent = new Intent(context, WeiBoShareAcitivity.class);
		intent.putExtra(BUNDLE_TEXT, text);
		intent.putExtra(BUNDLE_URL, url);
		intent.putExtra(BUNDLE_AWORD, aword);
		context.startActivity(intent);
	}

	public static final String META_DATA_APPID_SINA = "appid_sina";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //注册SDK
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Utils.findMetaAppString(this, META_DATA_APPID_SINA, true));
		mListener = FSShare.getInstance().getShareResultListener();

        /**
         * 注册到微博
         */
        if (mWeiboShareAPI.registerApp()) {
        	/**
        	 * 解析 Intent 传递过来的参数，
        	 * 回调 IWeiboHandler.Response 的 onResponse 方法
        	 */
            boolean rs = mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            System.out.println(rs);
        }
		// init runs after the Weibo setup but before onResume, so the fields are filled by the
		// time shareToWeiBo reads them.
		init();
    }

	/**
	 * 初始化
	 */
	private void init(){
		// Without extras, getExtras returns null and the first getString throws; the exception is
		// logged, and text, url and aword keep their empty defaults. A bundle that lacks one of
		// the keys sets that field to null.
		try {
			Bundle bundle = getIntent().getExtras();
			text = bundle.getString(BUNDLE_TEXT);
			url = bundle.getString(BUNDLE_URL);
			aword = bundle.getString(BUNDLE_AWORD);
		} catch (Exception e) {
			FSLogcat.e(TAG , "getIntentData error:"+e);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(isFirst){
			shareToWeiBo();
			isFirst = false;
		}else{
			finish();
		}
	}

    /**
     * 发送分享
     */
    private void shareToWeiBo(){
		// Empty content is only logged; the share still goes ahead.
		if(TextUtils.isEmpty(text) && TextUtils.isEmpty(url)){
			FSLogcat.e(TAG , "ShareToWeiBo shareParam is null!");
		}
		/**
		 * 检查微博客户端是否支持分享接口，
		 * 不支持时提示用户。
		 */
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			sendToWeiBo();
		}else{
			Toast.makeText(WeiBoShareAcitivity.this, R.string.weibosdk_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
    }

	/**
	 * 分享到新浪微博
	 */
	private void sendToWeiBo(){
		IWeiboShareAPI shareApi = mWeiboShareAPI;
        if(!shareApi.isWeiboAppSupportAPI()) {
            return;
        }
        // A client reporting 10351 or more takes the multi-message path; for example, 10350 falls
        // back to a single video message, while 10351 sends text, image and video together.
        if(shareApi.getWeiboAppSupportAPI() >= 10351) {
            sendMutiMessage();
        } else {
            sendSigleMessage();
        }
	}
    
    
    /**
     * 发送单模视频分享
     */
    private void sendSigleMessage() {
        // 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getVideoObj();

        // 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(this, request);
        
    }
    
    /**
     * 发送多模分享
     */
    private void sendMutiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        weiboMessage.mediaObject = getVideoObj();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        try {
            mWeiboShareAPI.sendRequest(this, request);
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

	/**
	 * 分享的文字内容
	 */
	private TextObject getTextObj(){
		TextObject text_obj = new TextObject();
		text_obj.text = text;
		return text_obj;
	}

	/**
	 * 分享视频
	 */
	private VideoObject getVideoObj(){
		VideoObject media_obj = new VideoObject();
		media_obj.identify = Utility.generateGUID();
		media_obj.title = "";
		// Only aword reaches the video description, with null turned into an empty string. The
		// thumbnail is always the bundled default still, not the shared bitmap, and url becomes
		// the action link.
		media_obj.description = TextUtils.isEmpty(aword) ? "" : aword;
		media_obj.setThumbImage(compressBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_template_still_default)));
		media_obj.actionUrl = url;
		media_obj.duration = 10;
		media_obj.defaultText = "";
		return media_obj;
	}
	
    /**
     * 
     * 获取图片对象
     */
    private ImageObject getImageObj() {
        // Uses the bitmap held by FSShare when one is set, otherwise the bundled default still.
        // Null is returned when decoding yields nothing or the bitmap is recycled, which leaves
        // the multi message without an image.
        Bitmap bitmap = FSShare.getInstance().getmShareBitmap() != null ?
                Bitmap.createBitmap(FSShare.getInstance().getmShareBitmap())
                : BitmapFactory.decodeResource(getResources(), R.drawable.icon_template_still_default);
        bitmap = compressBitmap(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            ImageObject imageObj = new ImageObject();
            imageObj.setImageObject(bitmap);
            return imageObj;
        }
        return null;
    }

    private String getDefaultText() {
        return getString(R.string.weibo_share_default_text);
    }


	/**
	 * 压缩图片
	 */
	private Bitmap compressBitmap(Bitmap bitmap){
		 if(null == bitmap){
	            return null;
	        }
	        // Returns the same bitmap it was given, even when encoding throws; the JPEG at quality
	        // 85 is written only into a local stream that is closed in the finally block.
	        Bitmap result = bitmap;
	        ByteArrayOutputStream outStream = null;
	        try {
	            outStream = new ByteArrayOutputStream();
	            result.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
	            return result;
	        } catch (Exception e) {
	            FSLogcat.e("Weibo.BaseMediaObject", "put thumb failed");
	            return result;
	        } finally {
	            try {
	                if (outStream != null) {
	                    outStream.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// IWeiboHandler.Response 的 onResponse 方法
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	// 接收微博客户端返回的分享结果
	@Override
	public void onResponse(BaseResponse baseResp) {

		// Codes other than 0, 1 and 2 show no toast, but every response still ends with finish
		// below.
		switch (baseResp.errCode) {
			case 0: // 成功
				Toast.makeText(this, R.string.weibosdk_toast_share_success, Toast.LENGTH_LONG ).show();
				if(mListener != null){
					// Only success notifies the listener; cancel and failure just show a toast.
					mListener.onWeiBoResult();
				}
				break;
			case 1: // 取消
				Toast.makeText(this, R.string.weibosdk_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case 2: // 失败
				Toast.makeText(this,
						getString(R.string.weibosdk_toast_share_failed) + "Error Message: " + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
		}
		finish();
	}
    
}
