/*
 * Notice overlay with one text line about continuing playback, hidden right after inflation.
 * setNotifyText chooses the message by whether a next title is given.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsplayview.R;

public class ContinuePlayNotifyControl extends BaseViewControl {
	private Context mContext;
	private TextView mNotifyText;
	
	
	public ContinuePlayNotifyControl(Context c){
		mContext = c;
	}

	@Override
	public void initView(LayoutInflater inflater, RelativeLayout layout) {
		 View view = inflater.inflate(R.layout.layout_continue_play_notify, layout);
	        mView = view.findViewById(R.id.continue_play_root);
	        setViewTouchEvent();
	        mNotifyText = (TextView)view.findViewById(R.id.continue_play_text);
	        hide();
	}

	@Override
	public void onEventMonitor(EventType eventtype) {
		
	}
	
	/**
	 * Does nothing before initView. A null or empty title gives the no_continue_play string.
	 * Otherwise the title fills continue_play_next, for example "Episode 2" is placed into that
	 * format.
	 */
	public void setNotifyText(String videoTitle) {
		if(mNotifyText == null){
			return;
		}
		String noContinuePlayStr = mContext.getResources().getString(
				R.string.no_continue_play);
		String notifyTxt = noContinuePlayStr;
		if (!TextUtils.isEmpty(videoTitle)) {
			notifyTxt = mContext.getResources().getString(
					R.string.continue_play_next, videoTitle);
		}
		mNotifyText.setText(notifyTxt);
	}

}
