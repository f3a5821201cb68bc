/*
 * Wires SettingNubActivity's views once its layout is set. bind looks up each required view in
 * source and casts it into the matching field of the target. It gives the back image, and only
 * that view, a debounced click listener that forwards to the target's onClick. The returned
 * InnerUnbinder keeps the target and that clicked view, so unbind can detach the listener and null
 * every bound field; unbind can run once per bind.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class SettingNubActivity$$ViewBinder<T extends SettingNubActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created first so the back view can be stored in it while binding continues.
    SettingNubActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws with the quoted field description when the id is absent, so a layout
    // missing any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_view, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.left_img, "field 'mBackView' and method 'onClick'");
    target.mBackView = finder.castView(view, R.id.left_img, "field 'mBackView'");
    // Kept so unbind can remove this listener; the two download rows get their listeners from the
    // activity's initView instead.
    unbinder.view2131296948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.right_img, "field 'mDeleteView'");
    target.mDeleteView = finder.castView(view, R.id.right_img, "field 'mDeleteView'");
    view = finder.findRequiredView(source, R.id.setting_download_def, "field 'mSettingDef'");
    target.mSettingDef = finder.castView(view, R.id.setting_download_def, "field 'mSettingDef'");
    view = finder.findRequiredView(source, R.id.setting_download_high, "field 'mSettingHigh'");
    target.mSettingHigh = finder.castView(view, R.id.setting_download_high, "field 'mSettingHigh'");
    view = finder.findRequiredView(source, R.id.play_nor_img, "field 'mNorImg'");
    target.mNorImg = finder.castView(view, R.id.play_nor_img, "field 'mNorImg'");
    view = finder.findRequiredView(source, R.id.play_high_img, "field 'mHighImg'");
    target.mHighImg = finder.castView(view, R.id.play_high_img, "field 'mHighImg'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new SettingNubActivity$$ViewBinder.InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SettingNubActivity> implements Unbinder {
    private T target;

    View view2131296948;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitle = null;
      // The listener is removed before the fields are nulled, so the back image no longer calls
      // into the finished activity.
      view2131296948.setOnClickListener(null);
      target.mBackView = null;
      target.mDeleteView = null;
      target.mSettingDef = null;
      target.mSettingHigh = null;
      target.mNorImg = null;
      target.mHighImg = null;
    }
  }
}
