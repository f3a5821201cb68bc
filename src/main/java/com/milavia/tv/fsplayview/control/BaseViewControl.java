/*
 * Base class for the overlay controllers drawn over the player. Each subclass inflates its layout
 * into the host RelativeLayout in initView and stores its root in mView. show, hide and isShowing
 * then switch that root's visibility. The host pushes player and screen changes through
 * onEventMonitor and setScreenMode, and subclasses report user actions back through
 * mControlCallBack. initView must run before show or hide, because both use mView directly.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;

import java.util.List;

public abstract class BaseViewControl {
	protected BasePlayView.ControlCallBack mControlCallBack;
	protected static final String TAG = "BaseViewControl";
	protected View mView;
	// true开启控制器，如果不开启，则show()/hide()不生效
	protected boolean openControler = true;
	/**
	 * Starts as SMALL; the base setScreenMode does nothing, so a subclass that overrides it must
	 * store the mode here itself if its events depend on it.
	 */
	protected ScreenMode mScreenSize = ScreenMode.SMALL;
	protected boolean mIsActivityMode = false;

	public enum ScreenMode {
		LITTLE, SMALL, FULL, PORTRAIT, PORTRAIT_PAGE
	}

	public enum EventType {
		EVENT_TO_SMALL_SCREEN("smallScreen"), EVENT_TO_FULL_SCREEN("fullScreen"), EVENT_MEDIAPLAYER_PLAYING(
				"playing"), EVENT_MEDIAPLAYER_ON_PAUSE("onPause"), EVENT_SCREEN_LOCKED(
				"screen_locked"), EVENT_SCREEN_UNLOCKED("screen_unlocked"), EVENT_ON_DESTORY(
				"onDestory"), EVENT_ON_TWO_Click("twoClick");

		private String type;

		EventType(String type) {
			this.type = type;
		}

		/**
		 * Returns the string tag given in the constructor, for example EVENT_TO_FULL_SCREEN gives
		 * "fullScreen".
		 */
		public String getValue() {
			return this.type;
		}
	}

	public abstract void initView(LayoutInflater inflater,
								  RelativeLayout layout);

	/**
	 * No-op hook; subclasses call it from initView and may override it to attach touch handling.
	 */
	public void setViewTouchEvent() {
	}

	public void setScreenMode(ScreenMode screenmode) {
	}

	public void show() {
		if (!openControler) {

			return;
		}

		mView.setVisibility(View.VISIBLE);
	}

	// 在白名单中则显示，否则隐藏；白名单为空时不做处理
	public void show(List<View> whiteList) {

		if (whiteList == null || whiteList.size() == 0) {

		} else {
			// Matches by view ID, not by object, and ignores openControler. A whitelist entry with
			// mView's ID shows it; otherwise a visible mView becomes GONE.
			for (View view : whiteList) {

				if (view.getId() == mView.getId()) {
					mView.setVisibility(View.VISIBLE);

					return;

				}

			}
			if (mView.getVisibility() == View.VISIBLE) {
				mView.setVisibility(View.GONE);

			}
		}

	}

	public void hide() {

		if (!openControler) {

			return;
		}

		mView.setVisibility(View.GONE);
	}

	public abstract void onEventMonitor(EventType eventtype);

	/**
	 * Safe to call before initView, when mView is still null.
	 */
	public boolean isShowing() {
		if (mView == null) {

			return false;
		}

		return (mView.getVisibility() == View.VISIBLE) ? true : false;
	}

	public void setmIsActivityMode(boolean mIsActivityMode) {
		this.mIsActivityMode = mIsActivityMode;
	}

}
