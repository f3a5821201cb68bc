/*
 * Converts a clarity level between its int constants and the string codes tv, dvd, hd and sdvd,
 * and carries one level plus a file size for an episode definition.
 */
package com.milavia.xm;

import android.text.TextUtils;

import com.obrilor.video.mobile.entity.FSMediaEpisodeEntity;

public class Definition {
	/** 普清 */
	static public final int CLARITY_LOW = 0;
	/* 标清 */
	static public final int CLARITY_NORMAL = 1;
	/* 高清 */
	static public final int CLARITY_HIGH = 2;
	/* 蓝光 */
	static public final int CLARITY_SUPPER = 3;
	
	/**
	 * Each string code pairs with one clarity int: tv with 0, dvd with 1, hd with 2, and sdvd with
	 * 3 (CLARITY_SUPPER).
	 */
	private static final String FS_DEFINITION_TV     = "tv";
	private static final String FS_DEFINITION_DVD    = "dvd";
	private static final String FS_DEFINITION_SD     = "sdvd";
	private static final String FS_DEFINITION_HD     = "hd";

	/**
	 * converToStringDefinition turns -1 into "tv", but no string converts back to -1.
	 */
	static public final int CLARITY_NONE = -1;
	
	public int mDefinition = CLARITY_LOW;
	
	public long fileSize;

	/**
	 * A null or unknown code falls back to CLARITY_LOW, so "xyz" gives 0; TextUtils.equals treats
	 * null as unequal to every code.
	 */
	public static int converToIntDefinition(String definition) {
		int mConverToIntDefinition = CLARITY_LOW;
		if (TextUtils.equals(definition, FS_DEFINITION_TV)) {
			mConverToIntDefinition = CLARITY_LOW;
		} else if (TextUtils.equals(definition, FS_DEFINITION_DVD)) {
			mConverToIntDefinition = CLARITY_NORMAL;
		} else if (TextUtils.equals(definition, FS_DEFINITION_HD)) {
			mConverToIntDefinition = CLARITY_HIGH;
		} else if (TextUtils.equals(definition, FS_DEFINITION_SD)) {
			mConverToIntDefinition = CLARITY_SUPPER;
		}
		return mConverToIntDefinition;
	}

	/**
	 * An int that has no case, such as 7, keeps the initial "tv", so converting it back gives
	 * CLARITY_LOW.
	 */
	public static String converToStringDefinition(int definition) {
		String mConverToStringDefinition = FS_DEFINITION_TV;
		switch (definition) {
			case CLARITY_LOW:
				mConverToStringDefinition = FS_DEFINITION_TV;
				break;
			case CLARITY_NORMAL:
				mConverToStringDefinition = FS_DEFINITION_DVD;
				break;
			case CLARITY_HIGH:
				mConverToStringDefinition = FS_DEFINITION_HD;
				break;
			case CLARITY_SUPPER:
				mConverToStringDefinition = FS_DEFINITION_SD;
				break;
			case CLARITY_NONE:
				mConverToStringDefinition = FS_DEFINITION_TV;
				break;
			default:
				break;
		}
		return mConverToStringDefinition;
	}
	
	public Definition(int def) {
		mDefinition = def;
	}
	
	/**
	 * Takes the level from the entity's code string and copies its file size; the int constructor
	 * leaves fileSize at 0.
	 */
	public Definition(FSMediaEpisodeEntity.Definition def) {
		mDefinition = converToIntDefinition(def.getCode());
		fileSize = def.getFileSize();
	}
	
	public String getStringDefinition() {
		return converToStringDefinition(mDefinition);
	}

	@Override
	public String toString() {
		return "Definition [mDefinition=" + mDefinition + ", fileSize=" + fileSize + "]";
	}
}
