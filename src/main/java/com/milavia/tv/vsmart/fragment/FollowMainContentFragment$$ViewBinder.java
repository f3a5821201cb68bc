/*
 * Binds the four view fields of FollowMainContentFragment from the given source by resource id,
 * and returns an unbinder that later clears them. Three views are cast to their field types, while
 * status_bar stays a plain View. The unbinder holds the fragment until unbind runs. It then nulls
 * the same four fields and drops its reference, so a second unbind throws IllegalStateException.
 */
package com.milavia.tv.vsmart.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.TabPageIndicator;

public class FollowMainContentFragment$$ViewBinder<T extends com.milavia.tv.vsmart.fragment.FollowMainContentFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails on a missing id and castView fails on a wrong type, so a layout
    // without these views stops binding here.
    target.mPageIndicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'mPageIndicator'"), R.id.indicator, "field 'mPageIndicator'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.mFollowSearchBtn = finder.castView(finder.findRequiredView(source, R.id.follow_search_btn, "field 'mFollowSearchBtn'"), R.id.follow_search_btn, "field 'mFollowSearchBtn'");
    target.status_bar = finder.findRequiredView(source, R.id.status_bar, "field 'status_bar'");
    return unbinder;
  }

  /**
   * Subclass binders can override this hook to return an InnerUnbinder subclass that clears more
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.fragment.FollowMainContentFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the reference is what makes a later call fail the null check above rather than
      // null the fields twice.
      this.target = null;
    }

    protected void unbind(T target) {
      target.mPageIndicator = null;
      target.mViewPager = null;
      target.mFollowSearchBtn = null;
      target.status_bar = null;
    }
  }
}
