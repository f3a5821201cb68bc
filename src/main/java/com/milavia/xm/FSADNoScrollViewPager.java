/*
 * Stops a ViewPager from paging by touch while noScroll is true, which is the default; scrolling
 * started from code through scrollTo still goes through.
 */
package com.milavia.xm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FSADNoScrollViewPager extends ViewPager {
  public boolean noScroll = true;

  public FSADNoScrollViewPager(Context context) {
    super(context);
  }

  public FSADNoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setNoScroll(boolean noScroll) {
    this.noScroll = noScroll;
  }

  @Override
  public void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Returning false from both handlers means the pager neither consumes nor intercepts touches,
    // so they go to its children and parents instead.
    if (noScroll)
      return false;
    else
      return super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (noScroll)
      return false;
    else
      return super.onInterceptTouchEvent(ev);
  }
}
