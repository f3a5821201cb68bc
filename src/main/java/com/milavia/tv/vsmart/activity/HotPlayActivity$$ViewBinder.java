/*
 * Binds the activity's fragment container view to its mFragmentContainer field and returns an
 * unbinder that clears it later. bind looks the view up by id through the Finder, casts it and
 * assigns it to the field; a missing view fails here with the quoted field name. The unbinder
 * holds the activity until unbind runs once.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

@SuppressWarnings({ "unchecked", "deprecation" })
public class HotPlayActivity$$ViewBinder<T extends HotPlayActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.hot_fragment_container, "field 'mFragmentContainer'");
    target.mFragmentContainer = finder.castView(view, R.id.hot_fragment_container, "field 'mFragmentContainer'");
    return unbinder;
  }

  // Protected so a subclass binder can return its own InnerUnbinder that clears extra fields by
  // overriding unbind(T).
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HotPlayActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a second call fails here instead of
      // touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mFragmentContainer = null;
    }
  }
}
