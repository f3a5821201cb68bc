/*
 * Holds the running app's identity as one shared, mutable object: type code, name, version, an app
 * id and a canonical type. The channel is read from the context each time init runs.
 */
package com.milavia.tv.fscommon.appinfo;

import android.content.Context;

import com.milavia.tv.fscommon.util.Utils;

public class FSAppInfo {

	private static FSAppInfo _instance;

	public static FSAppInfo instance() {
		if (_instance == null) {
			synchronized (FSAppInfo.class) {
				if (_instance == null) {
					_instance = new FSAppInfo();
				}
			}
		}
		return _instance;
	}
	
	public short appType;
	public String appName;
	public String version;
	/**
	 * Keeps "1" until init replaces it with the caller's value.
	 */
	public String app = "1";
	public String channelId;
	public FSAppCanonialType appCanonialType;
	
	public FSAppInfo() {
	}
	
	public void init(Context context, short appType, String appName, String version, String app, FSAppCanonialType canonialType) {
		this.app = app;
		this.appType = appType;
		this.appName = appName;
		this.version = version;
		this.appCanonialType = canonialType;
		
		// Only this field is derived; all the others are copied straight from the arguments.
		channelId = Utils.getChannel(context);
	}
}
