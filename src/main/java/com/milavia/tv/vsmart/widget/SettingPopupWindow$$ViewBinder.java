/*
 * Wires SettingPopupWindow to its inflated layout. bind looks up each required view by id in
 * source, casts it into the matching field of the target, and gives six clickable ids a debouncing
 * listener that forwards to target.onClick. It returns an InnerUnbinder holding those clickable
 * views, so unbind can later detach their listeners and null the target's fields. bind must run on
 * a layout that contains every id used here, and unbind may follow at most once.
 */
package com.milavia.tv.vsmart.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class SettingPopupWindow$$ViewBinder<T extends com.milavia.tv.vsmart.widget.SettingPopupWindow> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so each clickable view can be recorded on it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent, and the description string names what was
    // missing; this one view serves as both the cancel field and a click source.
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    unbinder.cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not reach onClick
    // twice; every listener here calls the same target.onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are found and cast but get no listener and are not kept on the unbinder,
    // so unbind only nulls their fields.
    target.mIvPraise = finder.castView(finder.findRequiredView(source, R.id.iv_praise, "field 'mIvPraise'"), R.id.iv_praise, "field 'mIvPraise'");
    target.mTvPraise = finder.castView(finder.findRequiredView(source, R.id.tv_praise, "field 'mTvPraise'"), R.id.tv_praise, "field 'mTvPraise'");
    target.mIvDownload = finder.castView(finder.findRequiredView(source, R.id.iv_download, "field 'mIvDownload'"), R.id.iv_download, "field 'mIvDownload'");
    target.mTvDownload = finder.castView(finder.findRequiredView(source, R.id.tv_download, "field 'mTvDownload'"), R.id.tv_download, "field 'mTvDownload'");
    target.mIvCollection = finder.castView(finder.findRequiredView(source, R.id.iv_collect, "field 'mIvCollection'"), R.id.iv_collect, "field 'mIvCollection'");
    target.mTvCollection = finder.castView(finder.findRequiredView(source, R.id.tv_collect, "field 'mTvCollection'"), R.id.tv_collect, "field 'mTvCollection'");
    target.noInterest = finder.castView(finder.findRequiredView(source, R.id.iv_no_interest, "field 'noInterest'"), R.id.iv_no_interest, "field 'noInterest'");
    view = finder.findRequiredView(source, R.id.layout_no_interest, "field 'noInterestLayout' and method 'onClick'");
    target.noInterestLayout = finder.castView(view, R.id.layout_no_interest, "field 'noInterestLayout'");
    unbinder.noInterestLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_download, "field 'mDownloadLayout' and method 'onClick'");
    target.mDownloadLayout = finder.castView(view, R.id.layout_download, "field 'mDownloadLayout'");
    unbinder.downloadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.report = finder.castView(finder.findRequiredView(source, R.id.iv_report, "field 'report'"), R.id.iv_report, "field 'report'");
    // layout_praise, layout_collect and layout_report have no field on the target; only the view
    // is kept, on the unbinder, so its listener can be removed later.
    view = finder.findRequiredView(source, R.id.layout_praise, "method 'onClick'");
    unbinder.praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_collect, "method 'onClick'");
    unbinder.collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_report, "method 'onClick'");
    unbinder.reportView = view;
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
   * Holds the target until unbind, plus each view that bind gave a click listener; bind fills
   * these package-level fields directly.
   */
  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.widget.SettingPopupWindow> implements Unbinder {
    private T target;

    View cancelView;

    View noInterestLayoutView;

    View downloadLayoutView;

    View praiseView;

    View collectView;

    View reportView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removes every listener bind installed and nulls every field bind set, dropping the popup's
     * references to its views; it relies on bind having filled all six view fields.
     */
    protected void unbind(T target) {
      cancelView.setOnClickListener(null);
      target.cancel = null;
      target.mIvPraise = null;
      target.mTvPraise = null;
      target.mIvDownload = null;
      target.mTvDownload = null;
      target.mIvCollection = null;
      target.mTvCollection = null;
      target.noInterest = null;
      noInterestLayoutView.setOnClickListener(null);
      target.noInterestLayout = null;
      downloadLayoutView.setOnClickListener(null);
      target.mDownloadLayout = null;
      target.report = null;
      praiseView.setOnClickListener(null);
      collectView.setOnClickListener(null);
      reportView.setOnClickListener(null);
    }
  }
}
