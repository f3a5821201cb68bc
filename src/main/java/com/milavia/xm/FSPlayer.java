/*
 * Keeps one FSPlayerImp per process. The first create builds it with the given context; later
 * calls ignore ctx and only replace the callback.
 */
package com.milavia.xm;

import android.content.Context;

public class FSPlayer {
	private static FSPlayerImp mInstance;
	
	public static void init(Context ctx, String playChnl) {
		FSPlayerImp.init(ctx, playChnl);
	}
	
	public static FSIVideoPlayer create(Context ctx, FSCallback cb) throws Exception {
		if (null == mInstance) {
			mInstance = new FSPlayerImp(ctx, cb);
		} else {
			mInstance.setCallBack(cb);
		}
		return mInstance;
	}
}
