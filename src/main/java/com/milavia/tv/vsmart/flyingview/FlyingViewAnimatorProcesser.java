/*
 * Animates a view from its current position and size to a target rectangle over 500 ms with
 * deceleration. X, Y, layout width and layout height are driven together in one AnimatorSet. Only
 * one move runs at a time: a request that arrives while the previous set is running is dropped,
 * and pause cancels the running set. During the move and at its end, a size event is posted on the
 * default EventBus, and the caller's callback is told when the set ends. A static helper slides a
 * view horizontally over 100 ms.
 */
package com.milavia.tv.vsmart.flyingview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.milavia.tv.fsplayview.control.BaseViewControl;

import org.greenrobot.eventbus.EventBus;

public class FlyingViewAnimatorProcesser {
    private AnimationCallBack mAnimationCallBack;
    private AnimatorSet mLastAnimatorSet;

    public void moveToPos(final View targetView, float dstPosX, float dstPosY, final int width, final int height,
                         AnimationCallBack callBack) {
        // A new move is ignored, not queued, while the previous set is still running.
        if (mLastAnimatorSet != null && mLastAnimatorSet.isRunning()) {
            return;
        }
        // When the view already matches the target, both the animation and the callback are
        // skipped.
        if (targetView.getX() == dstPosX && targetView.getY() == dstPosY 
        		&& targetView.getWidth() == width && targetView.getHeight() == height) {
            return;
        }

        targetView.setPivotX(0);
        targetView.setPivotY(0);
        
        ValueAnimator animatorX = ValueAnimator.ofFloat(targetView.getX(), dstPosX );
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                targetView.setX((Float) valueAnimator.getAnimatedValue());
            }
        });
        
        ValueAnimator animatorY = ValueAnimator.ofFloat(targetView.getY(), dstPosY);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                targetView.setY((Float) valueAnimator.getAnimatedValue());
            }
        });
        
        // Size is animated through the layout params rather than scale, so the view is really laid
        // out again. Only the height listener calls requestLayout, and that pass also picks up the
        // width written by the other animator.
        ValueAnimator animatorW = ValueAnimator.ofInt(targetView.getWidth(), width);
        animatorW.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
            	targetView.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
            }
        });
        
        ValueAnimator animatorH = ValueAnimator.ofInt(targetView.getHeight(), height);
        animatorH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
            	targetView.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
            	targetView.requestLayout();
            	// getWidth and getHeight reflect the last completed layout, not the value just
            	// written, so the posted size can trail the animation by a frame.
            	EventBus.getDefault().post(new FlyingViewScheduler.FlyingViewPosUpdateEvent( 
        				targetView.getWidth(), targetView.getHeight(), BaseViewControl.ScreenMode.LITTLE));
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // Duration and interpolator set on the set apply to all four children, so they start and
        // finish together.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY).with(animatorW).with(animatorH);
        mLastAnimatorSet = animatorSet;
        // The callback is kept in a field that the end listener reads when it fires.
        mAnimationCallBack = callBack;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {

            }

            // Cancelling an AnimatorSet also reaches onAnimationEnd, so after pause the callback
            // still fires and the target size is posted even though the view stopped part way.
            @Override public void onAnimationEnd(Animator animator) {
                mAnimationCallBack.onAnimatorFinish();
                EventBus.getDefault().post(new FlyingViewScheduler.FlyingViewPosUpdateEvent( width, height, BaseViewControl.ScreenMode.LITTLE));
            }

            @Override public void onAnimationCancel(Animator animator) {

            }

            @Override public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * The view is left at whatever intermediate position and size it had reached.
     */
    public void pause() {
        if (mLastAnimatorSet != null && mLastAnimatorSet.isRunning()) {
            mLastAnimatorSet.cancel();
        }
    }

    /**
     * Independent of the stored set, so it can run alongside a move. It animates only X, starting
     * from the view's current X.
     */
    public static void resetPlayWindow(View itemView, int dstX) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(itemView,"X",dstX);
        animatorX.setDuration(100);
        animatorX.start();
    }

    /**
     * Implemented by callers of moveToPos.
     */
    interface AnimationCallBack {
        void onAnimatorFinish();
    }
}
