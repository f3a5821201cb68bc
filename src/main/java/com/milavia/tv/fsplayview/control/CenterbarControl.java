/*
 * Overlay of play/pause and full-screen buttons for the player. setScreenMode decides which of the
 * three buttons are visible for each mode and stores the mode. onEventMonitor syncs the local play
 * state from player events and swaps the icons. In PORTRAIT mode it also shows the overlay on
 * pause and hides it on play. Clicks flip the local state and pass it to the host through the
 * callback.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

public class CenterbarControl extends BaseViewControl implements
		View.OnClickListener {
	private ImageView mSmallPlayBtn; // 播放\暂停 在小屏模式下播放图标
	private ImageView mLittlePauseBtn;
	private ImageView mLittleFullBtn;
	/**
	 * Local idea of the play state. A click flips it at once, but the icons change only when a
	 * player event arrives through onEventMonitor.
	 */
	private boolean mIsPlaying = false;
	private Context mContext;

	public CenterbarControl(Context c, BasePlayView.ControlCallBack callback) {
		mContext = c;
		mControlCallBack = callback;
	}

	@Override
	public void initView(LayoutInflater inflater, RelativeLayout layout) {

		View view = inflater
				.inflate(R.layout.common_center_control_layout, layout);
		mView = view.findViewById(R.id.player_fs_center_ctrl_layout);
		mSmallPlayBtn = (ImageView) view
				.findViewById(R.id.player_fs_center_play_btn);
		mSmallPlayBtn.setOnClickListener(this);
		mLittlePauseBtn = (ImageView) view
				.findViewById(R.id.player_little_pause_btn);
		mLittlePauseBtn.setOnClickListener(this);
		mLittleFullBtn = (ImageView) view
				.findViewById(R.id.player_little_full_btn);
		mLittleFullBtn.setOnClickListener(this);
	}

	@Override
	public void onEventMonitor(EventType eventtype) {

		// Reads the mode stored by setScreenMode, so setScreenMode must run first for the portrait
		// handling to apply.
		if (eventtype == EventType.EVENT_MEDIAPLAYER_ON_PAUSE) {
			if (mScreenSize == ScreenMode.PORTRAIT) {
				show();
			}
			mIsPlaying = false;
			updateResource();
		} else if (eventtype == EventType.EVENT_MEDIAPLAYER_PLAYING) {
			if (mScreenSize == ScreenMode.PORTRAIT) {
				hide();
			}
			mIsPlaying = true;
			updateResource();
		} else if (eventtype == EventType.EVENT_ON_TWO_Click) {
			// Forwards a double click with code 44 and an empty payload. Unlike onClick, this path
			// has no null check on the callback.
			mControlCallBack.callBack(44, "");
		}
	}

	/**
	 * Sets both buttons' backgrounds whichever of them is visible, so a later mode switch shows
	 * the right icon.
	 */
	private void updateResource() {
		if (mIsPlaying) {
			mSmallPlayBtn.setBackgroundResource(R.drawable.icon_mp_center_pause);
			mLittlePauseBtn.setBackgroundResource(R.drawable.icon_mp_little_pause);
		} else {
			mSmallPlayBtn.setBackgroundResource(R.drawable.icon_mp_center_play);
			mLittlePauseBtn.setBackgroundResource(R.drawable.icon_mp_little_play);
		}
	}

	@Override
	public void onClick(View v) {
		if (mControlCallBack == null) {
			return;
		}

		int id = v.getId();
		if (id == R.id.player_fs_center_play_btn) {
			// The center and little pause buttons behave the same. For example, with mIsPlaying
			// false a click makes it true and sends callBack(2, true).
			mIsPlaying = !mIsPlaying;
			mControlCallBack.callBack(2, mIsPlaying);
		} else if (id == R.id.player_little_pause_btn) {
			mIsPlaying = !mIsPlaying;
			mControlCallBack.callBack(2, mIsPlaying);
		} else if (id == R.id.player_little_full_btn) {
			// Sends code 5 with true and leaves mIsPlaying unchanged.
			mControlCallBack.callBack(5, true);
		}
	}

	@Override
	public void setScreenMode(ScreenMode screenmode) {
		// FULL shows the container but hides all three buttons; the other modes hide the
		// container. Button visibility is set even when openControler makes show and hide do
		// nothing.
		switch (screenmode) {
		case FULL:
			show();
			mSmallPlayBtn.setVisibility(View.GONE);
			mLittlePauseBtn.setVisibility(View.GONE);
			mLittleFullBtn.setVisibility(View.GONE);
			break;
		case SMALL:
		case PORTRAIT_PAGE:
			hide();
			mSmallPlayBtn.setVisibility(View.VISIBLE);
			mLittlePauseBtn.setVisibility(View.GONE);
			mLittleFullBtn.setVisibility(View.GONE);
			break;
		case LITTLE:
			hide();
			mSmallPlayBtn.setVisibility(View.GONE);
			mLittlePauseBtn.setVisibility(View.VISIBLE);
			mLittleFullBtn.setVisibility(View.VISIBLE);
			break;
		case PORTRAIT:
			hide();
			mSmallPlayBtn.setVisibility(View.VISIBLE);
			mLittlePauseBtn.setVisibility(View.GONE);
			mLittleFullBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Stored after the switch so later onEventMonitor calls see the current mode.
		mScreenSize = screenmode;
	}
}
