/*
 * Abstract share entry point. getInstance hands out one FSShareImpl per process. The rest of the
 * module reads that instance's platform API handles, share data, bitmap, app type and result
 * listener back through the getters.
 */
package com.obrilor.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.obrilor.share.ui.FSShareView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * 分享入口：进程内唯一的实例（FSShareImpl），持有各平台 API 和当前分享数据
 */
public abstract class FSShare {

	/**
	 * Set on the first getInstance call and never cleared here.
	 */
	private static FSShare mInstance;

	/**
	 * synchronized ensures that concurrent first calls create only one instance.
	 */
	public static synchronized FSShare getInstance() {
		if (mInstance == null) {
			mInstance = new FSShareImpl();
		}
		return mInstance;
	}

	public abstract void init(Context context, ShareConstants.ShareAppType appType);

	public abstract void initShareData(ShareParam shareData);

	public abstract void updateBitmap(Bitmap bitmap);

	public abstract Bitmap getmShareBitmap();

	public abstract IWXAPI getWeiXinAPI();

	public abstract Tencent getTencentAPI();

	public abstract IWeiboShareAPI getWeiBoAPI();

	public abstract void destroy();

	public abstract BaseUiListener getTencentIUiListener();

	public abstract void setShareViewPlace(FSShareView.ShareViewPlaceType type);

	public abstract ShareConstants.ShareAppType getShareAppType();

	public abstract void detachWXAPI();

	public abstract void setShareResultListener(FSShareResultListener listener);

	public abstract FSShareResultListener getShareResultListener();
}
