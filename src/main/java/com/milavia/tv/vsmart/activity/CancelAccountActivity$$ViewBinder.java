/*
 * Connects a CancelAccountActivity to its layout. bind looks up each required view by resource id
 * through the Finder and casts it into the matching activity field. For the captcha image, the
 * SMS-code button, the cancel button and the left image, it also attaches a debounced click
 * listener that calls the activity's handler. Those four clicked views are kept in the
 * InnerUnbinder that bind returns, so unbind can detach their listeners and null every bound
 * field. The unbinder works once.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

@SuppressWarnings({"unchecked", "UnusedParameters"})
public class CancelAccountActivity$$ViewBinder<T extends com.milavia.tv.vsmart.activity.CancelAccountActivity> implements ViewBinder<T> {
  // Runs the lookups in a fixed sequence and reuses one view variable; a missing id or a view of
  // the wrong type makes the Finder throw, and fields set before that point stay set.
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title_view, "field 'mTitle'");
    // The description names both the field and the click method, so a failure message points at
    // both uses of this id.
    view = finder.findRequiredView(source, R.id.captcha_code_image, "field 'mCaptchaCodeImage' and method 'refreshCaptureImg'");
    target.mCaptchaCodeImage = (ImageView) finder.castView(view, R.id.captcha_code_image, "field 'mCaptchaCodeImage'");
    // Kept on the unbinder so unbind can remove this listener without going through the activity
    // field it nulls.
    unbinder.refreshCaptureImageView = view;
    // A debounced listener drops rapid repeat taps, so a double tap on the image gives one captcha
    // refresh rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refreshCaptureImg();
      }
    });
    view = finder.findRequiredView(source, R.id.phone_number, "field 'mPhoneNumberEditText'");
    target.mPhoneNumberEditText = (EditText) finder.castView(view, R.id.phone_number, "field 'mPhoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.captcha_code, "field 'mCaptchaCodeEditText'");
    target.mCaptchaCodeEditText = (EditText) finder.castView(view, R.id.captcha_code, "field 'mCaptchaCodeEditText'");
    view = finder.findRequiredView(source, R.id.sms_code, "field 'mSmsCaptchaCodeEditText'");
    target.mSmsCaptchaCodeEditText = (EditText) finder.castView(view, R.id.sms_code, "field 'mSmsCaptchaCodeEditText'");
    view = finder.findRequiredView(source, R.id.get_sms_code, "field 'mGetSmsCode' and method 'getSmsCode'");
    target.mGetSmsCode = (TextView) finder.castView(view, R.id.get_sms_code, "field 'mGetSmsCode'");
    unbinder.getSmsCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getSmsCode();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_user, "field 'mCancelUserBtn' and method 'cancelUser'");
    target.mCancelUserBtn = (Button) finder.castView(view, R.id.cancel_user, "field 'mCancelUserBtn'");
    unbinder.cancelUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelUser();
      }
    });
    // Bound without a click handler; initView hides this image.
    view = finder.findRequiredView(source, R.id.right_img, "field 'right_img'");
    target.right_img = (ImageView) finder.castView(view, R.id.right_img, "field 'right_img'");
    view = finder.findRequiredView(source, R.id.left_img, "field 'left_img' and method 'back'");
    target.left_img = (ImageView) finder.castView(view, R.id.left_img, "field 'left_img'");
    unbinder.leftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    return unbinder;
  }

  // Protected factory so a subclass can supply its own InnerUnbinder; bind returns whatever this
  // creates.
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.activity.CancelAccountActivity> implements Unbinder {
    private T target;

    View refreshCaptureImageView;

    View getSmsCodeView;

    View cancelUserView;

    View leftImgView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the bound flag: it is null after the first unbind, so a second call
      // throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the listeners on the four saved views and nulls each field bind assigned, leaving the
     * activity with no references to its views.
     */
    protected void unbind(T target) {
      target.mTitle = null;
      refreshCaptureImageView.setOnClickListener(null);
      target.mCaptchaCodeImage = null;
      target.mPhoneNumberEditText = null;
      target.mCaptchaCodeEditText = null;
      target.mSmsCaptchaCodeEditText = null;
      getSmsCodeView.setOnClickListener(null);
      target.mGetSmsCode = null;
      cancelUserView.setOnClickListener(null);
      target.mCancelUserBtn = null;
      target.right_img = null;
      leftImgView.setOnClickListener(null);
      target.left_img = null;
    }
  }
}
