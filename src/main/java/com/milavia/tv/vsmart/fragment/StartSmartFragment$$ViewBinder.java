/*
 * Binds the logo and a second image into a StartSmartFragment and returns an unbinder that nulls
 * both. Each id is looked up as a required view and then cast to ImageView. The unbinder can be
 * used once.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class StartSmartFragment$$ViewBinder<T extends StartSmartFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.start_logo, "field 'startLogo'");
    target.startLogo = (ImageView) finder.castView(view, R.id.start_logo, "field 'startLogo'");
    // The view with id text is bound to the field img and must be an ImageView, or the cast fails
    // while binding.
    view = finder.findRequiredView(source, R.id.text, "field 'img'");
    target.img = (ImageView) finder.castView(view, R.id.text, "field 'img'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends StartSmartFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a repeated call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.startLogo = null;
      target.img = null;
    }
  }
}
