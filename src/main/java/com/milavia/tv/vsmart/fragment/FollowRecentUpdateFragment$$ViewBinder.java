/*
 * Binds the five views the fragment needs from the inflated layout into its package-visible
 * fields, and returns an unbinder that sets them back to null. Each view is found by resource id
 * and cast to the field's type. The string passed with it names the field in the error raised when
 * a required view is missing. The unbinder works once; a second unbind throws.
 */
package com.milavia.tv.vsmart.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

public class FollowRecentUpdateFragment$$ViewBinder<T extends FollowRecentUpdateFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, so a subclass overriding createUnbinder supplies
    // its own. It is returned only after all five fields are set.
    InnerUnbinder<T> inner = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mListContent'");
    target.mListContent = finder.castView(view, R.id.list_content, "field 'mListContent'");
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = finder.castView(view, R.id.ptr_layout, "field 'mPtrFrameLayout'");
    view = finder.findRequiredView(source, R.id.ptr_layout_no_follow_list_content, "field 'mPtrFrameLayoutNoFollow'");
    target.mPtrFrameLayoutNoFollow = finder.castView(view, R.id.ptr_layout_no_follow_list_content, "field 'mPtrFrameLayoutNoFollow'");
    view = finder.findRequiredView(source, R.id.no_follow_list_content, "field 'mNoFollowListContent'");
    target.mNoFollowListContent = finder.castView(view, R.id.no_follow_list_content, "field 'mNoFollowListContent'");
    view = finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.com_fragment_loading, "field 'mLoadingView'");
    return inner;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FollowRecentUpdateFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first unbind makes a repeated call throw instead of silently
      // nulling the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind sets, so any newly bound field needs a matching line
     * here.
     */
    protected void unbind(T target) {
      target.mListContent = null;
      target.mPtrFrameLayout = null;
      target.mPtrFrameLayoutNoFollow = null;
      target.mNoFollowListContent = null;
      target.mLoadingView = null;
    }
  }
}
