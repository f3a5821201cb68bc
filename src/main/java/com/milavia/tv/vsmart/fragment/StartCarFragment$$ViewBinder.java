/*
 * Binds three views of the start layout into a StartCarFragment's fields and returns an unbinder
 * that clears them again. bind looks up each id as a required view, then casts it to the field's
 * type, and passes the field name so a failed lookup or cast can name the field. The unbinder
 * keeps the fragment only until its first unbind call.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class StartCarFragment$$ViewBinder<T extends StartCarFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view goes through findRequiredView and then castView, so a missing view or a view of
    // another type fails here, during binding, and not later at first use.
    view = finder.findRequiredView(source, R.id.start_img, "field 'startImg'");
    target.startImg = (ImageView) finder.castView(view, R.id.start_img, "field 'startImg'");
    view = finder.findRequiredView(source, R.id.start_logo, "field 'startLogo'");
    target.startLogo = (ImageView) finder.castView(view, R.id.start_logo, "field 'startLogo'");
    view = finder.findRequiredView(source, R.id.ad_layout, "field 'adLayout'");
    target.adLayout = (RelativeLayout) finder.castView(view, R.id.ad_layout, "field 'adLayout'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends StartCarFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The unbinder is single-use: the first call nulls target below, so a second call throws
      // instead of clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the three fields that bind set; a subclass can extend this.
     */
    protected void unbind(T target) {
      target.startImg = null;
      target.startLogo = null;
      target.adLayout = null;
    }
  }
}
