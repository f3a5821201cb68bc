/*
 * FrameLayout that the scheduler uses as the swipe-to-dismiss container for the floating player.
 * FlyingViewScheduler calls its initValues, setDissmisCallBack, pause and setVisibility during
 * init and attach.
 */
package com.milavia.tv.vsmart.flyingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FlyingViewSlideToDismiss extends FrameLayout {

    private SimpleDragHelper mDragHelper;
    private boolean paused = false;
    private View mFlyingView;

    public FlyingViewSlideToDismiss(Context context) {
        this(context, null);
    }

    public FlyingViewSlideToDismiss(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FlyingViewSlideToDismiss(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void initValues(int offsetX, int offsetY) {
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }


    public void resume() {
    }

    public void pause() {
    }

    public void setDissmisCallBack(DismissCallBack mDismissCallBack) {
    }

    /**
     * SimpleDragHelper fires this after animating its target off to the left. The scheduler's
     * implementation then stops the attacher and posts a FlyingViewDismissEvent.
     */
    public interface DismissCallBack {
        void onDismiss();
    }
}
