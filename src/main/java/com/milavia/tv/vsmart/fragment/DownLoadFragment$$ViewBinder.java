/*
 * Binds the download fragment's views by id after the parent binder has bound its own. It looks up
 * the hint text and the loading view into the target's fields and sends clicks on the back image
 * to closeActivity through a debouncing listener. The returned unbinder keeps that clicked view,
 * so unbind can null both fields and detach the listener after the parent's unbind has run.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

public class DownLoadFragment$$ViewBinder<T extends DownLoadFragment> extends CommonFragment$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because createUnbinder below is overridden to return this class's
    // InnerUnbinder, so the parent's bind hands back that subtype.
    com.milavia.tv.vsmart.fragment.DownLoadFragment$$ViewBinder.InnerUnbinder unbinder = (com.milavia.tv.vsmart.fragment.DownLoadFragment$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.download_hint, "field 'mDownloadHint'");
    target.mDownloadHint = finder.castView(view, R.id.download_hint, "field 'mDownloadHint'");
    view = finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoaddingView'");
    target.mLoaddingView = finder.castView(view, R.id.com_fragment_loading, "field 'mLoaddingView'");
    view = finder.findRequiredView(source, R.id.left_img, "method 'closeActivity'");
    // Kept on the unbinder so that unbind can remove the click listener later.
    unbinder.leftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeActivity();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.fragment.DownLoadFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    View leftImgView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mDownloadHint = null;
      target.mLoaddingView = null;

      leftImgView.setOnClickListener(null);
    }
  }
}
