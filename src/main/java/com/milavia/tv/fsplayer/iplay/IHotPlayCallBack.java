/*
 * Adds a first-frame notification to the base play callback interface.
 */
package com.milavia.tv.fsplayer.iplay;

public interface IHotPlayCallBack extends IPlayCallback {
	void onFirstFrame();
}
