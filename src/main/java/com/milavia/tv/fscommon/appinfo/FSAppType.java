/*
 * Keeps the app's type code and name in static fields and derives two labels from the name: the
 * part before the first underscore (cl) and the part after the last underscore (app). init stores
 * both values and then derives the labels, so the label getters return null until it has run.
 */
package com.milavia.tv.fscommon.appinfo;

import android.text.TextUtils;

public class FSAppType {

	public static final String APP_TYPE_LIFE = "aphone_v_life";
	public static final String APP_TYPE_SPORT = "aphone_v_sport";
	public static final String APP_TYPE_SMART = "aphone_v_smart";
	public static final String APP_TYPE_CAR = "aphone_v_car";
	public static final String APP_TYPE_POPULAR = "aphone_v_popular";
	public static final String APP_TYPE_GAME = "aphone_v_game";
	

	
	private static short type;
	
	private static String name;

	private static String vmis_cl;
	private static String vmis_app;
	
	public static void init(short type, String name)
	{
		setType(type);
		setName(name);
		
		setVmisValues(name);
	}
	
	public static void setType(short value) {
		type = value;
	}
	
	public static void setName(String value) {
		name = value;
	}
	
	public static short getType() {
		return type;
	}
	
	public static String getName() {
		return name;
	}
	

	public static String getVmis_app() {
		return vmis_app;
	}

	public static void setVmis_app(String vmis) {
		vmis_app = vmis;
	}
	
	/**
	 * Example: "aphone_v_sport" gives cl "aphone" and app "sport". A name with no underscore, or
	 * one ending in "_", is not split. The app label then falls back to the vmis argument, which
	 * init passes as the full name, and cl falls back to "aphone". Fallbacks apply only while a
	 * label is still empty, so a value set by an earlier call is kept.
	 */
	private static void setVmisValues(String vmis)
	{
		if (!TextUtils.isEmpty(getName()))
		{
			int firstIndex = getName().indexOf("_");
			int lastIndex = getName().lastIndexOf("_");
			
			if (firstIndex != -1 && lastIndex != getName().length() - 1)
			{
				String cl = getName().substring(0, firstIndex);
				String app = getName().substring(lastIndex + 1, getName().length());
				
				setVmis_app(app);
				setVmis_cl(cl);
			}
		}
		
		if (TextUtils.isEmpty(vmis_app))
		{
			vmis_app = vmis;
		}
		
		if (TextUtils.isEmpty(vmis_cl))
		{
			vmis_cl = "aphone";
		}
	}

	public static String getVmis_cl() {
		return vmis_cl;
	}

	private static void setVmis_cl(String vmis_cl) {
		FSAppType.vmis_cl = vmis_cl;
	}
}
