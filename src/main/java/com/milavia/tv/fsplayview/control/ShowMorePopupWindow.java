/*
 * Shows a popup with two seek bars that set the screen brightness of the host activity's window
 * and the music stream volume. Brightness follows the bar on every progress change. Volume is
 * written only when a drag starts and when it ends, scaled from a 0-100 bar to the stream's own
 * range. The volume bar starts at the current stream volume when the view is built.
 */
package com.milavia.tv.fsplayview.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

public class ShowMorePopupWindow extends PopupWindow{
    private SeekBar mLightSeekbar;
    private SeekBar mVoiceSeekbar;
    private Activity mContext;
    private BasePlayView.ControlCallBack mCallBack;
    /**
     * Holds the last brightness value applied by setScreenLight, already clamped to 1-255.
     */
    private int defalutValue = 75;



    public ShowMorePopupWindow(Activity context,int width,int hight, BasePlayView.ControlCallBack callBack){
        super(context);
        this.mContext = context;
        this.mCallBack = callBack;
        this.setWidth(width);
        this.setHeight(hight);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        View root =  LayoutInflater.from(mContext).inflate(R.layout.player_showmore_view,null);
        // Returning true consumes touches that reach the content root, so touches on empty areas
        // of the popup end there.
        root.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        mLightSeekbar = (SeekBar)root.findViewById(R.id.light_progress);
        mLightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Brightness tracks the bar continuously, including programmatic progress changes,
            // because fromUser is ignored.
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                setScreenLight(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                setScreenLight(seekBar.getProgress());
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                setScreenLight(seekBar.getProgress());
            }
        });

        mVoiceSeekbar = (SeekBar)root.findViewById(R.id.voice_progress);
        mVoiceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            // Volume is scaled by multiplying before the integer division; for example, a maximum
            // of 15 and progress 33 give 15*33/100 = 4. The flag 0 sets the volume without showing
            // the system volume UI.
            public void onStartTrackingTouch(SeekBar seekBar) {
                AudioManager am = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int current = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * seekBar.getProgress() / 100;
                am.setStreamVolume(AudioManager.STREAM_MUSIC, current,0);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                AudioManager am = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int current = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * seekBar.getProgress() / 100;
                am.setStreamVolume(AudioManager.STREAM_MUSIC, current,0);
            }
        });
        // Must run after mVoiceSeekbar is found, because it sets that bar's progress.
        setLightAndVoice();
        setBackgroundDrawable(new ColorDrawable());
        setContentView(root);
    }

    /**
     * Converts the current music volume to a percentage for the bar; for example, 9 of 15 gives
     * 0.6 and progress 60. Float math keeps the ratio from truncating to 0.
     */
    private void setLightAndVoice(){
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = 1.0f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = 1.0f * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float percent = currentVolume / maxVolume;
        mVoiceSeekbar.setProgress((int) (percent * 100));
    }

    /**
     * Clamps the value to 1-255 and maps it to the 0-1 window brightness; for example, 128 gives
     * about 0.502. The lower bound keeps the result at or above 1/255.
     */
    public void setScreenLight(int value){
        if(value < 1){
            value = 1;
        }else if(value > 255){
            value = 255;
        }
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.screenBrightness = value/255f;
        mContext.getWindow().setAttributes(lp);
        defalutValue = value;
    }

    private void checkAndRequestPermission() {
    }
}
