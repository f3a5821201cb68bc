/*
 * Receives the Tencent SDK's share callbacks for QQ; every outcome is logged, but only a completed
 * share is passed on, through onQQResult, to the result listener given to setResultListener.
 */
package com.obrilor.share;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * qq返回的监控器
 *
 */
public class BaseUiListener implements IUiListener {

	private static final String TAG = "BaseUiListener";

	/**
	 * Stays null until setResultListener is called, and onComplete then skips the forward.
	 */
	private FSShareResultListener mListener = null;

	@Override
	public void onComplete(Object response) {

		FSLogcat.d(TAG, "onComplete 发送成功！" + response.toString());

		if (mListener != null) {
			mListener.onQQResult();
		}
	}

	@Override
	public void onError(UiError e) {
		FSLogcat.d(TAG, "onError 发送失败！" + e.toString());
	}

	@Override
	public void onCancel() {
		FSLogcat.d(TAG, "onCancel 发送取消！");
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setResultListener(FSShareResultListener listener) {
		mListener = listener;
	}

}
