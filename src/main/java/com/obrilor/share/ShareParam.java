/*
 * Carries the text, image link and video link of one share, and lets it pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, which puts episodeName before aword, unlike the constructors. ShareViewItemData is a
 * nested holder that pairs two ints.
 */
package com.obrilor.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareParam implements Parcelable {
	private String postImage; // 图片url
	private String mediaName; // 影片名
	private String aword; // 状语
	private String episodeName;// 集数状语
	private String videoUrl; // 分享地址

	public ShareParam() {
	}

	public ShareParam(String postImage, String mediaName, String aword, String episodeName, String videoUrl,
			Bitmap bitmap) {
		this.postImage = postImage;
		this.mediaName = mediaName;
		this.aword = aword;
		this.episodeName = episodeName;
		this.videoUrl = videoUrl;
	}

	public ShareParam(String postImage, String mediaName, String aword, String episodeName, String videoUrl) {
		this.postImage = postImage;
		this.mediaName = mediaName;
		this.aword = aword;
		this.episodeName = episodeName;
		this.videoUrl = videoUrl;
	}

	/**
	 * Reads in the exact order that writeToParcel writes; reordering either side without the other
	 * swaps field values.
	 */
	public ShareParam(Parcel in) {
		postImage = in.readString();
		mediaName = in.readString();
		episodeName = in.readString();
		aword = in.readString();
		videoUrl = in.readString();
	}

	public String getPostImage() {
		return postImage;
	}

	public void setPostImage(String postImage) {
		this.postImage = postImage;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getAword() {
		return aword;
	}

	public void setAword(String aword) {
		this.aword = aword;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(postImage);
		dest.writeString(mediaName);
		dest.writeString(episodeName);
		dest.writeString(aword);
		dest.writeString(videoUrl);
	}

	/**
	 * Parcelable requires this, so the framework can rebuild instances through the Parcel
	 * constructor and size typed arrays.
	 */
	public static final Creator<ShareParam> CREATOR = new Creator<ShareParam>() {
		@Override
		public ShareParam createFromParcel(Parcel source) {
			return new ShareParam(source);
		}

		@Override
		public ShareParam[] newArray(int size) {
			return new ShareParam[size];
		}
	};

	@Override
	public String toString() {
		return "ShareParam [postImage=" + postImage + ", mediaName=" + mediaName + ", aword=" + aword
				+ ", episodeName=" + episodeName + ", videoUrl=" + videoUrl + ", postBitmap=" + "]";
	}

	/**
	 * 分享平台对应的icon数据
	 *
	 */
	public static class ShareViewItemData {

		/**
		 * Both values are set once in the constructor and have only getters, so an item never
		 * changes after creation.
		 */
		private int platFormIcon;
		private int platFromName;

		public ShareViewItemData(int icon, int pName) {
			platFormIcon = icon;
			platFromName = pName;
		}

		public int getPlatFormIcon() {
			return platFormIcon;
		}

		public int getPlatFromName() {
			return platFromName;
		}
	}

}
