/*
 * Binds the SettingCacheActivity views into its fields and wires the back image's clicks to the
 * activity's onClick. The returned unbinder later clears those fields. bind looks up each view by
 * id, casts it to the field's type and stores it on the target. Only left_img gets a listener
 * here; the three setting rows are wired by the activity itself. The unbinder keeps the back view
 * so it can detach that listener before the fields are nulled.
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

public class SettingCacheActivity$$ViewBinder<T extends SettingCacheActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from the layout, so each of these ids must
    // exist in the bound layout.
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_view, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.left_img, "field 'mBackView' and method 'onClick'");
    target.mBackView = finder.castView(view, R.id.left_img, "field 'mBackView'");
    // Kept on the unbinder because target.mBackView is nulled during unbind before the listener
    // could be removed through it.
    unbinder.leftImgView = view;
    // The debouncing listener drops rapid repeat taps and forwards a kept click to target.onClick,
    // which finishes the activity for left_img.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.right_img, "field 'mDeleteView'");
    target.mDeleteView = finder.castView(view, R.id.right_img, "field 'mDeleteView'");
    view = finder.findRequiredView(source, R.id.setting_play_def, "field 'mSettingDef'");
    target.mSettingDef = finder.castView(view, R.id.setting_play_def, "field 'mSettingDef'");
    view = finder.findRequiredView(source, R.id.setting_play_nor, "field 'mSettingNor'");
    target.mSettingNor = finder.castView(view, R.id.setting_play_nor, "field 'mSettingNor'");
    view = finder.findRequiredView(source, R.id.setting_play_high, "field 'mSettingHigh'");
    target.mSettingHigh = finder.castView(view, R.id.setting_play_high, "field 'mSettingHigh'");
    view = finder.findRequiredView(source, R.id.play_def_img, "field 'mDefImg'");
    target.mDefImg = finder.castView(view, R.id.play_def_img, "field 'mDefImg'");
    view = finder.findRequiredView(source, R.id.play_nor_img, "field 'mNorImg'");
    target.mNorImg = finder.castView(view, R.id.play_nor_img, "field 'mNorImg'");
    view = finder.findRequiredView(source, R.id.play_high_img, "field 'mHighImg'");
    target.mHighImg = finder.castView(view, R.id.play_high_img, "field 'mHighImg'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SettingCacheActivity> implements Unbinder {
    private T target;

    View leftImgView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target is nulled after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitle = null;
      // The listener is cleared before the fields are dropped so the view no longer holds a click
      // path back to the activity.
      leftImgView.setOnClickListener(null);
      target.mBackView = null;
      target.mDeleteView = null;
      target.mSettingDef = null;
      target.mSettingNor = null;
      target.mSettingHigh = null;
      target.mDefImg = null;
      target.mNorImg = null;
      target.mHighImg = null;
    }
  }
}
