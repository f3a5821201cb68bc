/*
 * Swipe-left-to-dismiss gesture for one target view inside a root ViewGroup.
 * shoudlInterceptTouchEvent decides when a gesture is a horizontal drag: movement past the touch
 * slop, unless vertical movement dominates. processTouchEvent then moves the view's x, never right
 * of its initial position, and tracks how far left it has gone as mDragOffset. On release, the
 * view either slides off to the left and the dismiss callback fires, or it snaps back to its
 * start. Call initValues before any touch events, since the offset math divides by mDragRange.
 */
package com.milavia.tv.vsmart.flyingview;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SimpleDragHelper {
    private View mTargetView;
    private VelocityTracker mVelocityTracker;
    private float mTouchSlop;

    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private float mInitialPosX;
    private float mDragRange;
    /**
     * Fraction of the drag range covered so far, from 0 at rest to 1 once the view passes the left
     * edge. It is never reset after a drag.
     */
    private float mDragOffset = 0;

    private FlyingViewSlideToDismiss.DismissCallBack mDismissCallBack;

    private boolean isDraging = false;

    private ViewGroup mRootViewGroup;

    public SimpleDragHelper(ViewGroup rootViewGroup, View dragView) {
        mRootViewGroup = rootViewGroup;
        ViewConfiguration vc = ViewConfiguration.get(rootViewGroup.getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        mTargetView = dragView;
    }

    public void initValues(int initialPosX, int dragRange) {
        mInitialPosX = initialPosX;
        mDragRange = dragRange;
    }

    public void setDragRange(float range) {
        mDragRange = range;
    }

    /**
     * Returns true from the first horizontal move past the slop. isDraging stays true for the rest
     * of the gesture until a new ACTION_DOWN arrives.
     */
    public boolean shoudlInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        final float x = event.getX();
        final float y = event.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isDraging = false;
                mVelocityTracker.addMovement(event);
                mInitialMotionX = x;
                mInitialMotionY = y;
                mLastMotionX = x;
                mLastMotionY = y;
                if (isViewHit(mTargetView, (int) x, (int) y)) {
                    // A touch that lands on the target view stops the root's ancestors from
                    // intercepting the rest of the gesture.
                    mRootViewGroup.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float adx = Math.abs(x - mInitialMotionX);
                float ady = Math.abs(y - mInitialMotionY);
                // Vertical movement beyond the slop that outweighs horizontal movement means a
                // scroll, so the gesture is not claimed.
                if (ady > mTouchSlop && ady > adx) {
                    mVelocityTracker.clear();
                    return false;
                }
                if (adx > mTouchSlop) {
                    isDraging = true;
                }
                break;
            }
        }
        return isDraging;
    }

    public boolean processTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int action = MotionEventCompat.getActionMasked(event);
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDraging) {
                    // The unit 1000 gives velocities in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xvlc = mVelocityTracker.getXVelocity();
                    Log.e("FE", "xVelocity" + xvlc + "  mDragRange" + mDragRange);
                    // Example outcomes: a velocity of -3500 dismisses. A velocity of -1000 with
                    // offset 0.6 also dismisses. A velocity of -1000 with offset 0.4, or any
                    // rightward velocity, snaps back.
                    if (xvlc < -3000 || ((xvlc <= 0 && xvlc >= -3000) && mDragOffset > 0.5)) {
                        FlyingViewAnimatorProcesser.resetPlayWindow(mTargetView, -mTargetView.getWidth());
                        if (mDismissCallBack != null) {
                            mDismissCallBack.onDismiss();
                        }
                    } else {
                        FlyingViewAnimatorProcesser.resetPlayWindow(mTargetView, (int) mInitialPosX);
                    }
                    isDraging = false;
                    mVelocityTracker.clear();
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                if (isDraging) {
                    // The deltas are measured from the previous event, not from the gesture start.
                    float dx = x - mLastMotionX;
                    float dy = y - mLastMotionY;
                    //上下滑动则不处理
                    if (dy > dx && dy > mTouchSlop) {
                        isDraging = false;
                        return false;
                    }

                    float theDx = dx;
                    // Clamps rightward movement at the initial position. For example, with a start
                    // of 1480, x at 1470 and dx of +30, the step shrinks to 10 and x lands on
                    // 1480.
                    if (mTargetView.getX() + dx > mInitialPosX) {
                        theDx = mInitialPosX - mTargetView.getX();
                    }
                    ViewCompat.setX(mTargetView, mTargetView.getX() + theDx);
                    if (mTargetView.getX() < 0) {
                        mDragOffset = 1;
                    } else {
                        // For example, with a range of 1480 and x of 740, the offset is 0.5. When
                        // the range equals the initial x, the offset is 0 at rest.
                        mDragOffset = (mDragRange - mTargetView.getX()) / mDragRange;
                    }
                    Log.e("FE", "mDragOffset" + mDragOffset + "  mTargetView.getX()" + mTargetView.getX() + "  mDragRange" + mDragRange);
                }
                break;
            }
            case  MotionEvent.ACTION_DOWN:{
                // A drag starts here only when the press lands on the target view.
                isDraging = isViewHit(mTargetView, (int) x, (int) y);
                break;
            }
        }
        // The previous position is updated for every action, so the next move's delta is correct.
        mLastMotionX = x;
        mLastMotionY = y;
        return isDraging;
    }

    /**
     * Turns event coordinates, which are relative to the root, into screen coordinates by adding
     * the root's on-screen origin. It then tests them against the view's bounds, with the right
     * and bottom edges excluded.
     */
    private boolean isViewHit(View view, int x, int y) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        mRootViewGroup.getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth() &&
                screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }


    /**
     * Ends the drag where the view currently sits, without snapping it back or firing the dismiss
     * callback.
     */
    public void cancle() {
        if (isDraging) {
            isDraging = false;
            mVelocityTracker.clear();
        }
    }

    public void setDissmisCallBack(FlyingViewSlideToDismiss.DismissCallBack callBack) {
        mDismissCallBack = callBack;
    }
}
