/*
 * Butter Knife binder for VPlusLoadingView. bind looks up each annotated view in source, casts it
 * into the target's field and hooks the retry view's click to target.onClick, then returns an
 * InnerUnbinder. The unbinder keeps the target and the retry view so unbind can null every field
 * and detach that listener; a second unbind throws.
 */
package com.milavia.tv.vsmart.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class VPlusLoadingView$$ViewBinder<T extends VPlusLoadingView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created first so the retry view can be stored on it for later listener removal.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws, naming the field, when an id is absent, so every id here must exist
    // in the inflated layout.
    target.mLoadingRoot = finder.castView(finder.findRequiredView(source, R.id.loading_root, "field 'mLoadingRoot'"), R.id.loading_root, "field 'mLoadingRoot'");
    target.mLoadingIndicator = finder.castView(finder.findRequiredView(source, R.id.loading_indicator, "field 'mLoadingIndicator'"), R.id.loading_indicator, "field 'mLoadingIndicator'");
    target.mLoadingText = finder.castView(finder.findRequiredView(source, R.id.loading_text, "field 'mLoadingText'"), R.id.loading_text, "field 'mLoadingText'");
    target.mLoadingDialogRoot = finder.castView(finder.findRequiredView(source, R.id.loading_dialog_root, "field 'mLoadingDialogRoot'"), R.id.loading_dialog_root, "field 'mLoadingDialogRoot'");
    target.mErrorRoot = finder.castView(finder.findRequiredView(source, R.id.error_root, "field 'mErrorRoot'"), R.id.error_root, "field 'mErrorRoot'");
    target.mErrorImage = finder.castView(finder.findRequiredView(source, R.id.error_image, "field 'mErrorImage'"), R.id.error_image, "field 'mErrorImage'");
    target.mErrorText = finder.castView(finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'"), R.id.error_text, "field 'mErrorText'");
    View view;
    view = finder.findRequiredView(source, R.id.error_retry, "field 'mErrorRetry' and method 'onClick'");
    target.mErrorRetry = finder.castView(view, R.id.error_retry, "field 'mErrorRetry'");
    unbinder.errorRetryView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, then passes the tapped view to the target's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mErrorHint = finder.castView(finder.findRequiredView(source, R.id.error_hint, "field 'mErrorHint'"), R.id.error_hint, "field 'mErrorHint'");
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends VPlusLoadingView> implements Unbinder {
    private T target;

    View errorRetryView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so any later call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLoadingRoot = null;
      target.mLoadingIndicator = null;
      target.mLoadingText = null;
      target.mLoadingDialogRoot = null;
      target.mErrorRoot = null;
      target.mErrorImage = null;
      target.mErrorText = null;
      // Detaches the retry listener, which captured target, so the view no longer reaches it.
      errorRetryView.setOnClickListener(null);
      target.mErrorRetry = null;
      target.mErrorHint = null;
    }
  }
}
