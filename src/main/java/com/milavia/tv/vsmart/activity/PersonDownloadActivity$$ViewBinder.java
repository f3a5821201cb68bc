/*
 * Binds the download screen's eight view fields by looking each layout id up through the
 * ButterKnife Finder and casting it to the field's type. It returns an unbinder that holds the
 * activity and later nulls the same fields. The unbinder works once: a second unbind throws.
 */
package com.milavia.tv.vsmart.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.TabPageIndicator;

/**
 * Generic over subclasses of the activity, so one binder serves any subclass that keeps these
 * package-visible fields.
 */
public class PersonDownloadActivity$$ViewBinder<T extends PersonDownloadActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder only captures the target, so creating it before the lookups is harmless; it is
    // returned only after every field below is set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with a message naming the field when the id is absent, and castView
    // fails the same way on a type mismatch, so a layout change surfaces here and not as a later
    // null.
    target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_view, "field 'mTitle'"), R.id.title_view, "field 'mTitle'");
    target.mBackView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_img, "field 'mBackView'"), R.id.left_img, "field 'mBackView'");
    target.mCancleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cancle_text, "field 'mCancleText'"), R.id.cancle_text, "field 'mCancleText'");
    target.mDeleteView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_img, "field 'mDeleteView'"), R.id.right_img, "field 'mDeleteView'");
    target.mPageIndicator = (TabPageIndicator) finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'mPageIndicator'"), R.id.indicator, "field 'mPageIndicator'");
    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.container = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.download_container, "field 'container'"), R.id.download_container, "field 'container'");
    target.downloadNotice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.download_notice_dote, "field 'downloadNotice'"), R.id.download_notice_dote, "field 'downloadNotice'");
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can return its own InnerUnbinder subclass that clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PersonDownloadActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first call makes a second unbind fail loudly instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the eight fields set in bind; a field added there must be added here too.
     */
    protected void unbind(T target) {
      target.mTitle = null;
      target.mBackView = null;
      target.mCancleText = null;
      target.mDeleteView = null;
      target.mPageIndicator = null;
      target.mViewPager = null;
      target.container = null;
      target.downloadNotice = null;
    }
  }
}
