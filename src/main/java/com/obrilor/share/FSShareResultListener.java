package com.obrilor.share;

/**
 * 分享结果回调：微博或 QQ 分享成功后调用(微信的分享结果由 wxapi.WXEntryActivity 经 onQQResult 报)
 */
public interface FSShareResultListener {

	void onWeiBoResult();

	void onQQResult();
}
