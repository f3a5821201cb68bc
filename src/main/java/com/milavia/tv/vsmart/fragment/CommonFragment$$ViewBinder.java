/*
 * Binds the views of a CommonFragment layout into the fragment's fields and returns an unbinder
 * that clears them again. bind looks up each required view by id in the given source, casts it to
 * the field's type and assigns it. Clicks on the back-to-top icon go through a debouncing listener
 * to the fragment's onClick. The unbinder keeps that icon view so unbind can detach its listener,
 * and unbind works only once: a second call throws IllegalStateException.
 */
package com.milavia.tv.vsmart.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

public class CommonFragment$$ViewBinder<T extends CommonFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before binding starts so the clickable icon view can be stored on it partway
    // through.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.root = (View) finder.findRequiredView(source, R.id.common_fragment_root, "field 'root'");
    target.mLoadingView = (VPlusLoadingView) finder.castView((View) finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoadingView'"), R.id.com_fragment_loading, "field 'mLoadingView'");
    target.mPtrLayout = (FunPtrFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrLayout'"), R.id.ptr_layout, "field 'mPtrLayout'");
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.com_fragment_rv, "field 'mRecyclerView'"), R.id.com_fragment_rv, "field 'mRecyclerView'");
    // One lookup serves both the mIconTop field and the click handler, which is why the
    // description names both.
    view = (View) finder.findRequiredView(source, R.id.ic_to_top, "field 'mIconTop' and method 'onClick'");
    target.mIconTop = (ImageView) finder.castView(view, R.id.ic_to_top, "field 'mIconTop'");
    unbinder.icToTopView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a burst of taps calls onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.spaceView = (View) finder.findRequiredView(source, R.id.available_space_layout, "field 'spaceView'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CommonFragment> implements Unbinder {
    private T target;

    View icToTopView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the target marks the bindings as cleared, and the check above relies on that.
      target = null;
    }

    protected void unbind(T target) {
      target.root = null;
      target.mLoadingView = null;
      target.mPtrLayout = null;
      target.mRecyclerView = null;
      // Removing the listener drops the view's reference to the anonymous class, which holds the
      // fragment.
      icToTopView.setOnClickListener(null);
      target.mIconTop = null;
      target.spaceView = null;
    }
  }
}
