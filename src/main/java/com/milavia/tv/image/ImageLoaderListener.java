package com.milavia.tv.image;

/**
 * Result of one FSImageLoader request.
 */
public interface ImageLoaderListener {

	void onSuccess();

	void onError();
}
