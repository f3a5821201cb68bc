/*
 * Gives the process one entry point that sets up the shared preference store, the working
 * directories and the app info singleton in a single call. Preferences and directories are set up
 * first, then app info is filled in with the package's version name, so init should run before
 * other code reads these singletons.
 */
package com.milavia.tv.fscommon;

import android.content.Context;

import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.PackageUtil;

public class FSCommon {

	private static FSCommon _instance;

	public static FSCommon instance() {
		if (_instance == null) {
			synchronized (FSCommon.class) {
				if (_instance == null) {
					_instance = new FSCommon();
				}
			}
		}
		return _instance;
	}
		
	private FSCommon() {
	}
	
	/**
	 * vid becomes FSAppInfo.app, replacing that field's default of "1".
	 */
	public void init(Context context, String vid, short appType, String appName, FSAppCanonialType canonialType) {
		FSPreference.instance().init(context);
		FSDirManager.instance().init(context);
		FSAppInfo.instance().init(context, 
				appType, 
				appName, 
				PackageUtil.getVersionName(context), 
				vid,
				canonialType);
	}	
}
