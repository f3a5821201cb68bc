/*
 * Registers the app with the WeChat, QQ and Weibo SDKs using app ids read from manifest meta-data.
 * It then holds the resulting API handles, together with the current share data, bitmap, app type,
 * view position and result listener, for the share UI to fetch. init does the full registration
 * once, and mIsInit guards it until detachWXAPI clears the flag; destroy drops only the WeChat
 * handle, which the next init recreates. Registration errors are caught and swallowed, so a getter
 * returning null is how a missing platform shows. The result listener must be set before
 * registration for QQ completions to reach it.
 */
package com.obrilor.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.obrilor.share.ui.FSShareView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class FSShareImpl extends FSShare {
	/** common */
	private static final String TAG = "FSShareImpl";

	/**
	 * These are the manifest meta-data keys looked up for each platform's app id.
	 */
	public static final String META_DATA_APPID_WEIXIN = "appid_weixin";
	public static final String META_DATA_APPID_TENCENT = "appid_tencent";
	public static final String META_DATA_APPID_SINA = "appid_sina";

	private ShareParam mShareParam;

	private IWXAPI mWeiXinAPI;

	private IWeiboShareAPI mWeiboShareAPI;
	/** tencent */
	private Tencent mTencent;
	private BaseUiListener mBaseUiListener;

	/** 是否完成初始化 */
	private boolean mIsInit = false;

	private Bitmap mShareBitmap = null;

	private FSShareResultListener mListener; // 分享结果回调函数

	private FSShareView.ShareViewPlaceType mShareViewPlaceType; // 分享界面的开始位置

	private ShareConstants.ShareAppType mShareAppType;// 分享类别

	@Override
	public void init(Context context, ShareConstants.ShareAppType appType) {

		try {
			// Only the first call, or the first after detachWXAPI, registers all three platforms;
			// later calls just recreate WeChat if destroy has cleared it.
			if (!mIsInit) {
				registerToResponsePlatForm(context, appType);
				mIsInit = true;
			} else {
				if (mWeiXinAPI == null) {
					String weixin_appid = Utils.findMetaAppString(context, META_DATA_APPID_WEIXIN, true);
					registerToWeixin(context, weixin_appid);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 注册第三方app
	 * 
	 * @param context
	 */
	private void registerToResponsePlatForm(Context context, ShareConstants.ShareAppType appType) {
		try {
			// The app type is recorded before any lookup or SDK call, so it is kept even if a step
			// below throws.
			mShareAppType = appType;
			/* 微信 WeiXin */
			String weixin_appid = Utils.findMetaAppString(context, META_DATA_APPID_WEIXIN, true);
			registerToWeixin(context, weixin_appid);

			/*** 腾讯 QQ or QZone */
			String tencent_appid = Utils.findMetaAppString(context, META_DATA_APPID_TENCENT, true);
			registerToQQ(context, tencent_appid);

			/*** 微博 */
			String SINA_APPID = Utils.findMetaAppString(context, META_DATA_APPID_SINA, true);
			initWeiBoData(context, SINA_APPID);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param SINA_APPID
	 */
	private void initWeiBoData(Context context, String SINA_APPID) {
		try {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context.getApplicationContext(), SINA_APPID);
			mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		} catch (Throwable e) {
		}

	}

	/**
	 * @param context
	 */
	private void registerToQQ(Context context, String tencent_appid) {
		try {
			// 腾讯
			mTencent = Tencent.createInstance(tencent_appid, context.getApplicationContext());
			// A fresh listener is built on each registration and gets mListener only if that is
			// already set; calling setShareResultListener later does not reach this instance.
			mBaseUiListener = new BaseUiListener();

			if (mListener != null) {
				mBaseUiListener.setResultListener(mListener);
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * 注册微信
	 * 
	 * @param context
	 */
	private void registerToWeixin(Context context, String weixin_appid) {
		try {
			mWeiXinAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), weixin_appid, true);
			// A false result from registerApp is only logged, and the handle is kept.
			if (!mWeiXinAPI.registerApp(weixin_appid)) {
				FSLogcat.d(TAG, "registerToWeixin() registerToWeixin is failed!");
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 获取到分享的数据
	 * 
	 * @param shareData
	 */
	@Override
	public void initShareData(ShareParam shareData) {
		this.mShareParam = shareData;
	}

	@Override
	public void updateBitmap(Bitmap bitmap) {
		mShareBitmap = Bitmap.createBitmap(bitmap);
	}

	@Override
	public Bitmap getmShareBitmap() {
		return this.mShareBitmap;
	}

	@Override
	public IWXAPI getWeiXinAPI() {
		// This is null when WeChat registration failed or after destroy.
		if (mWeiXinAPI == null) {
			FSLogcat.e(TAG, "getWeiXinAPI() mWeiXinAPI is null");
			return null;
		}
		return mWeiXinAPI;
	}

	@Override
	public Tencent getTencentAPI() {
		if (mTencent == null) {
			FSLogcat.e(TAG, "getTencentAPI()  mTencent is null");
			return null;
		}
		return mTencent;

	}

	public ShareParam getmShareParam() {
		return mShareParam;
	}

	@Override
	public IWeiboShareAPI getWeiBoAPI() {
		if (mWeiboShareAPI == null) {
			FSLogcat.e(TAG, "getWeiBoAPI() mWeiboShareAPI is null");
			return null;
		}
		return mWeiboShareAPI;
	}

	/**
	 * 释放所有资源
	 */
	@Override
	public void destroy() {
		try {
			// Only the WeChat handle is released; mIsInit stays true, so the next init recreates
			// WeChat alone.
			if (mWeiXinAPI != null) {
				mWeiXinAPI.unregisterApp();
				mWeiXinAPI = null;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public BaseUiListener getTencentIUiListener() {
		return mBaseUiListener;
	}

	@Override
	public void setShareViewPlace(FSShareView.ShareViewPlaceType type) {
		mShareViewPlaceType = type;
	}

	public FSShareView.ShareViewPlaceType getmShareViewPlaceType() {
		if (mShareViewPlaceType == null) {
			FSLogcat.e(TAG, "mShareViewPlaceType is null!");
		}
		return mShareViewPlaceType;
	}

	@Override
	public ShareConstants.ShareAppType getShareAppType() {
		return mShareAppType;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void detachWXAPI() {
		// Clearing the flag makes the next init run full registration. The WeChat handle is
		// detached but kept, while the Weibo and QQ handles are dropped.
		mIsInit = false;

		if (mWeiXinAPI != null) {
			mWeiXinAPI.detach();
			FSLogcat.d("detachWXAPI", "detach");
		}
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI = null;
		}

		if (mTencent != null) {
			mTencent = null;
		}
	}

	@Override
	public void setShareResultListener(FSShareResultListener listener) {

		// registerToQQ reads this during init, so set it first for QQ results to arrive.
		mListener = listener;
	}

	@Override
	public FSShareResultListener getShareResultListener() {
		return mListener;
	}

}
