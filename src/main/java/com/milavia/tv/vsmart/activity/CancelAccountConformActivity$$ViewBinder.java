/*
 * Binds the activity's title, four clickable views and a hidden right image to its fields through
 * the Finder, and sends clicks on the four clickable views to the activity's own onClick through
 * debouncing listeners. Each clickable view is also stored on the returned unbinder. A later
 * unbind can then remove those listeners and null the activity's fields. The unbinder works only
 * once, and a second call fails.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class CancelAccountConformActivity$$ViewBinder<T extends CancelAccountConformActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored on it as soon as it
    // is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.title_view, "field 'mTitle'"), R.id.title_view, "field 'mTitle'");
    View view;
    // The description string names the field and the method, so the error raised when the layout
    // lacks this view says what needed it.
    view = finder.findRequiredView(source, R.id.apply_cancel_btn, "field 'mApplyCancelBtn' and method 'onClick'");
    target.mApplyCancelBtn = finder.castView(view, R.id.apply_cancel_btn, "field 'mApplyCancelBtn'");
    unbinder.applyCancelBtnView = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before passing the click
    // on to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.left_img, "field 'left_img' and method 'onClick'");
    target.left_img = finder.castView(view, R.id.left_img, "field 'left_img'");
    unbinder.leftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The right image has no click handler, so it is only cast and assigned, and the unbinder
    // keeps no reference to it.
    target.right_img = finder.castView(finder.findRequiredView(source, R.id.right_img, "field 'right_img'"), R.id.right_img, "field 'right_img'");
    view = finder.findRequiredView(source, R.id.aggreement_privacy, "field 'aggreement_privacy' and method 'onClick'");
    target.aggreement_privacy = finder.castView(view, R.id.aggreement_privacy, "field 'aggreement_privacy'");
    unbinder.aggreementPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.aggrement_cancel_account, "field 'aggrement_cancel_account' and method 'onClick'");
    target.aggrement_cancel_account = finder.castView(view, R.id.aggrement_cancel_account, "field 'aggrement_cancel_account'");
    unbinder.aggrementCancelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity and the four views whose listeners must later be removed.
   */
  protected static class InnerUnbinder<T extends CancelAccountConformActivity> implements Unbinder {
    private T target;

    View applyCancelBtnView;

    View leftImgView;

    View aggreementPrivacyView;

    View aggrementCancelAccountView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled after the first unbind, so a repeated call ends here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.mTitle = null;
      // Clearing each listener removes the anonymous listeners that capture target, so the views
      // no longer reach the activity through them.
      applyCancelBtnView.setOnClickListener(null);
      target.mApplyCancelBtn = null;
      leftImgView.setOnClickListener(null);
      target.left_img = null;
      target.right_img = null;
      aggreementPrivacyView.setOnClickListener(null);
      target.aggreement_privacy = null;
      aggrementCancelAccountView.setOnClickListener(null);
      target.aggrement_cancel_account = null;
    }
  }
}
