/*
 * Shows a looping loading animation over the player while buffering. initView inflates the layout
 * and starts it hidden. show and hide make it visible or hide it and start or stop the frames. The
 * animation is built again on each show from twelve drawables found by name.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.R;

public class BufferingControl extends BaseViewControl {
    private ImageView mBufferring;
    private Context mContext;
    
    public BufferingControl(Context c){
        mContext = c;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout layout) {

        View view = inflater.inflate(R.layout.play_buffering_view, layout);
        mView = view.findViewById(R.id.play_buffering_view);
        mBufferring = (ImageView) view.findViewById(R.id.fp_mediacontroller_buffering_bar);
        setViewTouchEvent();
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEventMonitor(EventType eventtype) {

    }
    
	
	@Override
	public void show() {
		// startAnim runs even when super.show returned early because openControler is false.
		super.show();
		startAnim();
	
	}
	
	@Override
	public void hide() {
	    super.hide();
		stopAnim();
	}
	
	
	private void stopAnim() {
		// Stops only an AnimationDrawable; if show was never called, this is whatever the layout
		// set on the ImageView.
		Drawable d = mBufferring.getDrawable();
		if (d != null && d instanceof AnimationDrawable) {
			((AnimationDrawable) d).stop();
		}
	}
	
	private void startAnim() {
		// Frames bg_player_loading1 to bg_player_loading12 at 100 ms each make one 1.2 s loop that
		// repeats. Each name must exist, since getIdentifier yields 0 for a missing one.
		AnimationDrawable anim = new AnimationDrawable();
		for (int i = 1; i <= 12; i++) {
			int id = mContext.getResources().getIdentifier("bg_player_loading" + i, "drawable", mContext.getPackageName());
			anim.addFrame(mContext.getResources().getDrawable(id), 100);
		}
		anim.setOneShot(false);
		mBufferring.setImageDrawable(anim);
		anim.start();
	}
	

}
