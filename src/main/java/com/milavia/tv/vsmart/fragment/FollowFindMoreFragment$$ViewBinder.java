/*
 * Binds the three views of FollowFindMoreFragment from its inflated layout and clears them again:
 * bind looks up each required view by id, casts it into the matching fragment field, and returns
 * an InnerUnbinder that later sets those same fields to null.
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

public class FollowFindMoreFragment$$ViewBinder<T extends FollowFindMoreFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.com_fragment_loading, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = finder.castView(view, R.id.ptr_layout, "field 'mPtrFrameLayout'");
    view = finder.findRequiredView(source, R.id.list_content, "field 'mListContent'");
    target.mListContent = finder.castView(view, R.id.list_content, "field 'mListContent'");
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return their own unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FollowFindMoreFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second unbind call throws, because target is set to null after the first one; subclasses
     * override unbind(T) rather than this final method.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLoadingView = null;
      target.mPtrFrameLayout = null;
      target.mListContent = null;
    }
  }
}
