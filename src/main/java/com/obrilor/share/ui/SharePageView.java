/*
 * Builds a share panel in one of two layouts chosen by the placement type given to the
 * constructor, and turns clicks inside it into calls on an OnSharePageClickListener. For
 * MEDIA_INNER it inflates a layout holding an FSShareView, a cancel label and a blank area around
 * the panel. For PLAYER_INNER it adds a bare FSShareView on a colored background. Every click path
 * ends in handleSharePageClick, where result 0 means cancel and any other value is passed on as a
 * share choice.
 */
package com.obrilor.share.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.fssharesdk.R;
import com.obrilor.share.FSShareDimens;

public class SharePageView extends LinearLayout {

	private Context mContext;
	private FSShareView mShareView;
	private TextView mShareCancel;
	private View mBlank;
	private OnSharePageClickListener mOnSharePageClickListener;
	private FSShareView.ShareViewPlaceType mShareType;

	public SharePageView(Context context, FSShareView.ShareViewPlaceType type) {
		super(context);
		this.mContext = context;
		// The type must be stored before initialize runs, since initialize picks the layout from
		// it; the other two constructors keep the same order.
		this.mShareType = type;
		initialize(context);

	}

	@SuppressLint("NewApi")
	public SharePageView(Context context, AttributeSet attrs, int defStyle, FSShareView.ShareViewPlaceType type) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mShareType = type;
		initialize(context);

	}

	public SharePageView(Context context, AttributeSet attrs, FSShareView.ShareViewPlaceType type) {
		super(context, attrs);
		this.mContext = context;
		this.mShareType = type;
		initialize(context);
	}

	/**
	 * Any placement type other than these two builds no children and leaves mShareView null.
	 */
	private void initialize(Context context) {
		if (mShareType == FSShareView.ShareViewPlaceType.MEDIA_INNER) {
			initView();
			setViewListener();
		} else if (mShareType == FSShareView.ShareViewPlaceType.PLAYER_INNER) {
			initView2();
			mShareView.setmOnShareViewItemClick(getShareViewItemClick());
		}
	}

	private void initView2() {
		mShareView = new FSShareView(mContext);
		// Cleared so that the FSShareView added next is the only child.
		this.removeAllViews();
		this.addView(mShareView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundColor(mContext.getResources().getColor(R.color.share_player_inner_bg));
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.view_share_media, this);
		mShareView = (FSShareView) findViewById(R.id.share_view_layout);
		mShareCancel = (TextView) findViewById(R.id.share_media_cancel);
		mBlank = findViewById(R.id.blank);
		// Must follow the findViewById calls, because it sizes the cancel label found there.
		setTextSize();
	}

	private void setViewListener() {
		mShareCancel.setOnClickListener(getClickListener());
		mShareView.setmOnShareViewItemClick(getShareViewItemClick());
		mBlank.setOnClickListener(getClickListener());
	}

	private FSShareView.OnShareViewItemClick getShareViewItemClick() {
		return new FSShareView.OnShareViewItemClick() {
			@Override
			public void onShareViewItemClick(int clickResult) {
				handleSharePageClick(clickResult);
			}
		};
	}

	private OnClickListener getClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// resource ids are not constant in a library module, so no switch here
				if (v.getId() == R.id.share_media_cancel || v.getId() == R.id.blank) {
					// Both the cancel label and the blank area report result 0, which
					// handleSharePageClick turns into onCancel.
					handleSharePageClick(0);
				}
			}
		};
	}

	private void setTextSize() {
		// setTextSize(float) takes sp, so the base size of 15 is multiplied by the width ratio and
		// divided by the scale density; for example, a ratio of 1.5 and a density of 3.0 give 7.5.
		mShareCancel.setTextSize(15f * FSShareDimens.mWindowWidthRatio / FSShareDimens.mScaleDensity);
	}


	private void handleSharePageClick(int clickResult) {
		// With no listener registered, every click is dropped.
		if (mOnSharePageClickListener != null) {
			if (clickResult == 0) {
				mOnSharePageClickListener.onCancel();
			} else {
				mOnSharePageClickListener.onSharePageClick(clickResult);
			}
		}
	}

	public void setOnSharePageClickListener(OnSharePageClickListener onSharePageClickListener) {
		this.mOnSharePageClickListener = onSharePageClickListener;
	}

	public interface OnSharePageClickListener {
		void onSharePageClick(int clickResult);
		void onCancel();
	}

}
