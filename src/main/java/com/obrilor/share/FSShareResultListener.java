package com.obrilor.share;

/**
 * 分享结果回调：微博或 QQ 分享成功后调用
 */
public interface FSShareResultListener {

	void onWeiBoResult();

	void onQQResult();
}
