/*
 * Builds a user-agent string: a fixed product token with the app version, then OS name/version,
 * the given app name and device model in parentheses.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;

import com.milavia.tv.fscommon.util.FSDeviceInfo;

public class FSDasConfig {
	public static String getUserAgent(Context mContext, String appName) {
		return "Vendor/" + FSDeviceInfo.getAppVersionName(mContext)
				+ " (" + FSDeviceInfo.getOSName() + "/" + FSDeviceInfo.getOSVersion() + "; " +
				appName + "; " + FSDeviceInfo.getBuildMODEL(mContext) + ")";
	}

}
