/*
 * Binds FollowMyFollowListFragment's list, pull-to-refresh layout, loading view and no-more view
 * by id. It also attaches a debounced click listener to the back view that calls the fragment's
 * onBackKeyDown. The fragment has no field for the back view, so the unbinder keeps it itself. On
 * unbind it nulls the four fields and removes that listener, and a second unbind throws
 * IllegalStateException.
 */
package com.milavia.tv.vsmart.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

public class FollowMyFollowListFragment$$ViewBinder<T extends com.milavia.tv.vsmart.fragment.FollowMyFollowListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mListContent = finder.castView(finder.findRequiredView(source, R.id.list_content, "field 'mListContent'"), R.id.list_content, "field 'mListContent'");
    target.mPtrFrameLayout = finder.castView(finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrFrameLayout'"), R.id.ptr_layout, "field 'mPtrFrameLayout'");
    target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoadingView'"), R.id.com_fragment_loading, "field 'mLoadingView'");
    // mNoMoreFollow is kept as a plain View, so no cast is needed.
    target.mNoMoreFollow = finder.findRequiredView(source, R.id.no_more_follow, "field 'mNoMoreFollow'");
    View view;
    view = finder.findRequiredView(source, R.id.back, "method 'onBackKeyDown'");
    // Kept on the unbinder so unbind can reach this view again to detach its listener.
    unbinder.backView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that come in before the next frame
    // after an accepted one, so a double tap calls onBackKeyDown once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final in bind, so the listener keeps the fragment reachable for as long as the
        // view holds it.
        target.onBackKeyDown();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.fragment.FollowMyFollowListFragment> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.mListContent = null;
      target.mPtrFrameLayout = null;
      target.mLoadingView = null;
      target.mNoMoreFollow = null;

      // Removing the listener also releases the fragment that the anonymous listener captured; the
      // back view is not nulled because unbind only uses it here.
      backView.setOnClickListener(null);
    }
  }
}
