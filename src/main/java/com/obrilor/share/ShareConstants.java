/*
 * Constants of the share module; ShareAppType names the calling app.
 */
package com.obrilor.share;

/**
 * 分享模块常量
 */
public class ShareConstants {

	/** 发起分享的应用 */
	public enum ShareAppType {
		VSMART
	}
}
