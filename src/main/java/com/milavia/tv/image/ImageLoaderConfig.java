/*
 * Describes how one image load should go. Builder collects the options with defaults, build copies
 * them into a config that has no setters, and the two enums map onto the Glide DiskCacheStrategy
 * and Priority values passed on to Glide.
 */
package com.milavia.tv.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One preset for FSImageLoader: placeholder and error images, caching, priority, gif and an
 * optional fixed decode size. Built with {@link Builder}; FSImageLoader keys its size map by
 * instance, so equals stays identity.
 */
public class ImageLoaderConfig {

	/**
	 * Boxed so null marks an unset placeholder; errorResId works the same way.
	 */
	private Integer placeHolderResId;
	private Integer errorResId;
	private boolean skipMemoryCache;
	private DiskCache diskCacheStrategy;
	private LoadPriority priority;
	private boolean gif;
	private ImageSize size; // 没有预设尺寸的配置为 null

	private ImageLoaderConfig(Builder builder) {
		// The builder's fields are copied one by one, so changing the builder afterwards does not
		// alter this config.
		this.placeHolderResId = builder.placeHolderResId;
		this.errorResId = builder.errorResId;
		this.skipMemoryCache = builder.skipMemoryCache;
		this.diskCacheStrategy = builder.diskCacheStrategy;
		this.priority = builder.priority;
		this.gif = builder.gif;
	}

	public Integer getPlaceHolderResId() {
		return placeHolderResId;
	}

	public Integer getErrorResId() {
		return errorResId;
	}

	public boolean isSkipMemoryCache() {
		return skipMemoryCache;
	}

	public DiskCache getDiskCacheStrategy() {
		return diskCacheStrategy;
	}

	public LoadPriority getPriority() {
		return priority;
	}

	public boolean isGif() {
		return gif;
	}

	/** null: Glide sizes the image to the view */
	public ImageSize getSize() {
		return size;
	}

	public static class Builder {
		private Integer placeHolderResId;
		private Integer errorResId;
		private boolean skipMemoryCache;
		/**
		 * Defaults when a setter is not called: disk cache ALL, priority NORMAL, memory cache
		 * used, no gif, and no placeholder or error image.
		 */
		private DiskCache diskCacheStrategy = DiskCache.ALL;
		private LoadPriority priority = LoadPriority.NORMAL;
		private boolean gif;

		/**
		 * Taking an int and storing it boxed means a set id is never null.
		 */
		public Builder setPlaceHolderResId(int resId) {
			this.placeHolderResId = resId;
			return this;
		}

		public Builder setErrorResId(int resId) {
			this.errorResId = resId;
			return this;
		}

		public Builder setSkipMemoryCache(boolean skip) {
			this.skipMemoryCache = skip;
			return this;
		}

		public Builder setDiskCacheStrategy(DiskCache strategy) {
			this.diskCacheStrategy = strategy;
			return this;
		}

		public Builder setLoadPriority(LoadPriority priority) {
			this.priority = priority;
			return this;
		}

		public Builder setGif(boolean gif) {
			this.gif = gif;
			return this;
		}

		public ImageLoaderConfig build() {
			// Each call makes a new config, so one builder can produce several independent
			// configs.
			return new ImageLoaderConfig(this);
		}
	}

	/**
	 * A fixed width and height pair that cannot change after construction.
	 */
	public static class ImageSize {
		private final int width;
		private final int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/** 磁盘缓存策略，对应 Glide 的 DiskCacheStrategy */
	public enum DiskCache {
		ALL(DiskCacheStrategy.ALL),
		NONE(DiskCacheStrategy.NONE),
		SOURCE(DiskCacheStrategy.SOURCE),
		RESULT(DiskCacheStrategy.RESULT);

		private final DiskCacheStrategy strategy;

		DiskCache(DiskCacheStrategy strategy) {
			this.strategy = strategy;
		}

		/**
		 * Returns the Glide value to pass to a load request.
		 */
		public DiskCacheStrategy getStrategy() {
			return strategy;
		}
	}

	/** 加载优先级，对应 Glide 的 Priority */
	public enum LoadPriority {
		IMMEDIATE(Priority.IMMEDIATE),
		HIGH(Priority.HIGH),
		NORMAL(Priority.NORMAL),
		LOW(Priority.LOW);

		private final Priority priority;

		LoadPriority(Priority priority) {
			this.priority = priority;
		}

		/**
		 * Returns the Glide Priority this level wraps.
		 */
		public Priority getPriority() {
			return priority;
		}
	}
}
