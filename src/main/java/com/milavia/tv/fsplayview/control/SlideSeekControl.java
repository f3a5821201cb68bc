/*
 * Turns drag gestures on the player into on-screen feedback: a horizontal drag previews a seek
 * target as position/duration, and a vertical drag on the left half changes the activity window's
 * brightness. Touch events arrive through onPlayerTouchEvent. A down records the start point, the
 * first move past a 14-pixel threshold fixes the drag's orientation, later moves go to the
 * horizontal or vertical handler, and up or cancel hides the overlay. setValidArea sets a
 * rectangle outside which events are dropped. initView must run first because the handlers use
 * mRootView and mView.
 */
package com.milavia.tv.fsplayview.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSTime;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

public class SlideSeekControl extends BaseViewControl {
    /**
     * 滑动的方向
     */
    enum SlideOrientation {
        UNKNOWN, HORIZONTAL, VERTICAL
    }
    // 配置定值信息
    /**
     * 最大滑动时间(120s 即2分钟)
     */
    private final int MAX_SLIDE_TIME = 120 * 1000;
    /**
     * Reset to UNKNOWN on each down; once the threshold is passed it stays fixed for the rest of
     * the gesture.
     */
    private SlideOrientation mSlideOrientation;
    private float mStartX;
    private float mStartY;
    /**
     * Insets in pixels from the left, top, right and bottom edges of the root view. Events outside
     * the resulting rectangle are ignored.
     */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private ImageView slide_seek_img;
    private TextView slide_seek_tv;
    private Activity mContext;
    private RelativeLayout mRootView = null;
    private AudioManager mAudioManager;
    /**
     * Y of the previous move event, so brightness changes use the step since the last move rather
     * than the total drag.
     */
    private float mMoveY;
    /**
     * Captured when a drag is classified as vertical.
     */
    private int mCurrVolume = 0;
    private boolean isLive = false;

    /**
     * 构造函数
     *
     * @param context
     * @param observer
     */
    public SlideSeekControl(Activity context, BasePlayView.ControlCallBack observer) {
        this.mContext = context;
        this.mControlCallBack = observer;
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout parentView) {
        // The parent is kept because its width and height scale every gesture computation.
        this.mRootView = parentView;

        View root = inflater.inflate(R.layout.view_slide_seek, parentView);
        mView = root.findViewById(R.id.slide_seek_rootview);

        slide_seek_img = root.findViewById(R.id.slide_seek_img);
        slide_seek_tv = root.findViewById(R.id.slide_seek_tv);
        // Starts hidden; the slide handlers show it and the end of a gesture hides it again.
        mView.setVisibility(View.GONE);
    }

    public boolean onPlayerTouchEvent(final MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // 设置有效区间,不处理无效区间的事件
        int action = event.getAction();
        // End events pass the valid-area check even outside the rectangle, so lifting a finger
        // outside it still hides the overlay.
        boolean isEnd = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE;
        if (!isEnd && (x < mLeft || x > mRootView.getWidth() - mRight || y < mTop || y > mRootView.getHeight() - mBottom)) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 初始滑动类型为未知
            mSlideOrientation = SlideOrientation.UNKNOWN;

            mStartX = event.getX();
            mStartY = event.getY();
            mMoveY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            try {
                // 滑动结束，隐藏滑动相关view呈现
                if (mView.getVisibility() != View.GONE) {
                    mView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                FSLogcat.d("BaseViewControl", "onTouch()", e);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            try {
                // 滑动Seek(快进快退)
                processSliding(event);
                // Updated after processing, so the next brightness step measures from this event.
                // It is updated even while the orientation is still unknown.
                mMoveY = event.getY();
            } catch (Exception e) {
                FSLogcat.d("BaseViewControl", "onTouch()", e);
            }
            break;
        default:
            break;
        }
        // Always returns false, so the event is never consumed here and stays available to other
        // handlers.
        return false;
    }
    /**
     * 滑动事件处理
     *
     * @param event
     */
    private void processSliding(final MotionEvent event) {

        // 触屏拖动
        if (mSlideOrientation == SlideOrientation.UNKNOWN) {
            // 若当前获取的滑动距离较短,则认为失效
            int deltaX = Math.abs((int) (event.getX() - mStartX));
            int deltaY = Math.abs((int) (event.getY() - mStartY));
            // Both offsets must stay under 14 pixels to keep waiting; for example, dx 10 and dy 20
            // classify the drag as vertical. The classifying move itself applies no change, and
            // equal offsets count as horizontal.
            if ((deltaX < 14) && (deltaY < 14)) {
                FSLogcat.d("BaseViewControl", "slided gap is too short !");
                return;
            }
            if (deltaX >= deltaY) {// 水平滑动
                mSlideOrientation = SlideOrientation.HORIZONTAL;
            } else {// 垂直滑动
                mSlideOrientation = SlideOrientation.VERTICAL;
                mCurrVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        } else if (SlideOrientation.HORIZONTAL == mSlideOrientation) {//快进快退
            processHorSlide(event);
        } else if (SlideOrientation.VERTICAL == mSlideOrientation) {//亮度
            processVertSlide(event);
        }
    }
    /**
     * 处理垂直方向的滑动事件
     *
     * @param event
     */
    private void processVertSlide(MotionEvent event) {
        if (mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
        }
        // 触屏点处于屏幕左半部分时调节亮度
        float x = event.getX();
        // Only the left half adjusts brightness. On the right half the overlay is shown, but its
        // icon and text are left unchanged.
        if (x < mRootView.getWidth() / 2) {
            processVerSlideBright(event);
        }
    }
    /**
     * 处理垂直方向滑动时亮度的改变操作
     *
     * @param event
     */
    private void processVerSlideBright(MotionEvent event) {
        int brightness = changeBright(event, mContext);
        slide_seek_img.setImageResource(R.drawable.icon_player_gesture_brightness);
        slide_seek_tv.setText(brightness + "%");
    }
    /**
     * 添加或减少屏幕亮度
     */
    private int changeBright(MotionEvent event, Context context) {
        //dy为单次滑动距离  负为增加亮度
        float deltaY = -(event.getY() - mMoveY) / mRootView.getHeight();
        //设置参数
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // -1 means no override, so the window follows the system setting; the code starts from 0.5
        // instead. For example, a root height of 1000 and an upward move of 100 pixels give deltaY
        // 0.1, raising 0.5 to 0.6, which returns 60 for the overlay text.
        if (lp.screenBrightness == -1) {
            // 不设置，就是系统亮度
            lp.screenBrightness = 0.5f;
        }
        // 当前设置的亮度
        float brightness = lp.screenBrightness;
        FSLogcat.d("BaseViewControl", "brightness-->" + brightness);
        // 根据滑动距离dy，设置亮度brightness大小
        brightness = brightness + deltaY;
        // Clamped to 0.01-1, so the window is never set fully dark and the shown percentage ranges
        // from 1 to 100.
        if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        if (brightness > 1f) {
            brightness = 1f;
        }

        //重新设置
        lp.screenBrightness = brightness;
        mContext.getWindow().setAttributes(lp);

        return (int) (brightness * 100);
    }
    /**
     * 处理水平方向滑动时快进、快退的改变操作
     *
     * @param event
     */
    private void processHorSlide(MotionEvent event) {
        //直播不支持快进快退
        if (isLive) {
            return;
        }
        if (mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
        }
        // The value read with key 8 serves as the duration: it is shown after the slash and is the
        // upper bound of the preview.
        int duration = mControlCallBack.getValue(8);
        String text = FSTime.getFormatTimeStr(slidePlayPos(event, duration)) + "/" + FSTime.getFormatTimeStr(duration);
        slide_seek_tv.setText(text);
        float deltaX = event.getX() - mStartX;
        // The icon follows the total offset from the down point, not the direction of the latest
        // move.
        if (deltaX >= 0) {
            slide_seek_img.setImageResource(R.drawable.icon_player_gesture_forward);
        } else {
            slide_seek_img.setImageResource(R.drawable.icon_player_gesture_backward);
        }
    }
    /**
     * 获取滑动对应的seek
     *
     * @return
     */
    private int slidePlayPos(final MotionEvent event, final int duration) {
        // A full root-width drag maps to MAX_SLIDE_TIME. For example, a width of 1080 and a
        // 540-pixel drag to the right give 0.5*120000 = 60000 ms added to the value read with key
        // 9, and the sum is clamped to 0..duration.
        float deltaX = event.getX() - mStartX;
        float deltaX_pix = deltaX / mRootView.getWidth();
        //整屏宽度对应120s，按照屏幕宽度的滑动比例获取滑动时间
        int currentTime = (int) (deltaX_pix * MAX_SLIDE_TIME);
        int current = mControlCallBack.getValue(9);
        int newPosition = current + currentTime;
        if (newPosition < 0) {
            newPosition = 0;
        }
        if (newPosition > duration) {
            newPosition = duration;
        }
        return newPosition;
    }
    /**
     * 根据手势拖动定位播放点
     *
     * @param event
     */
    @SuppressWarnings("unused")
    private void seek(final MotionEvent event) {

        // Uses the same offset-to-time mapping as slidePlayPos, but sends the raw offset, not an
        // absolute position, through callback code 7 without clamping.
        float deltaX = event.getX() - mStartX;
        float deltaX_pix = deltaX / mRootView.getWidth();
        //整屏宽度对应120s，按照屏幕宽度的滑动比例获取滑动时间
        int currentTime = (int) (deltaX_pix * MAX_SLIDE_TIME);
        if (mControlCallBack != null) {
            mControlCallBack.callBack(7, currentTime);
        }
    }

    /**
     * Insets are distances from each edge, not coordinates: right and bottom are subtracted from
     * the root's width and height.
     */
    public void setValidArea(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void onEventMonitor(EventType eventType) {

    }
}
