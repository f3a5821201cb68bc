/*
 * Binds StartActivity's five view fields to the views with the matching ids under source, and
 * clears them again on unbind. Each view is fetched with findRequiredView, whose field description
 * names the field if the view is missing, then cast to the field's type. The returned unbinder
 * holds the activity until unbind() nulls all five fields.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

@SuppressWarnings({ "unchecked", "deprecation" })
public class StartActivity$$ViewBinder<T extends StartActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created through an overridable method, so a subclass can return its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.start_container, "field 'container'");
    target.container = finder.castView(view, R.id.start_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.text, "field 'img'");
    target.img = finder.castView(view, R.id.text, "field 'img'");
    view = finder.findRequiredView(source, R.id.start_logo, "field 'startLogo'");
    target.startLogo = finder.castView(view, R.id.start_logo, "field 'startLogo'");
    view = finder.findRequiredView(source, R.id.start_ad, "field 'start_ad'");
    target.start_ad = finder.castView(view, R.id.start_ad, "field 'start_ad'");
    view = finder.findRequiredView(source, R.id.start_rl, "field 'start_rl'");
    target.start_rl = finder.castView(view, R.id.start_rl, "field 'start_rl'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends StartActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding works only once: target is nulled afterwards, so a second call throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.container = null;
      target.img = null;
      target.startLogo = null;
      target.start_ad = null;
      target.start_rl = null;
    }
  }
}
