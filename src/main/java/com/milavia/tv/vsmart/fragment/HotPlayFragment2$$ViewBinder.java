/*
 * Binds three views of the hot-play layout into a HotPlayFragment2's pager, loading and
 * gesture-overlay fields, and clears them again on unbind. bind looks up each required view id in
 * the source through the Finder, casts it to the field's type and assigns it, then returns an
 * InnerUnbinder that holds the target and can unbind it once.
 */
package com.milavia.tv.vsmart.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class HotPlayFragment2$$ViewBinder<T extends com.milavia.tv.vsmart.fragment.HotPlayFragment2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first but is only returned once all three required views have been
    // found and assigned.
    InnerUnbinder unbinder = createUnbinder(target);
    target.mPlayViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.player_viewpager, "field 'mPlayViewPager'"), R.id.player_viewpager, "field 'mPlayViewPager'");
    target.mLoadingView = (VPlusLoadingView) finder.castView((View) finder.findRequiredView(source, R.id.loading_error, "field 'mLoadingView'"), R.id.loading_error, "field 'mLoadingView'");
    target.mGestureLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.play_open_gesture_layout, "field 'mGestureLayout'"), R.id.play_open_gesture_layout, "field 'mGestureLayout'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return its own InnerUnbinder subclass that clears
   * further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.fragment.HotPlayFragment2> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mPlayViewPager = null;
      target.mLoadingView = null;
      target.mGestureLayout = null;
    }
  }
}
