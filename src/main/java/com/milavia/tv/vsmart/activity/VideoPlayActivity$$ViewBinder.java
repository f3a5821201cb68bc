/*
 * Binds the play screen's layout views into fields of a VideoPlayActivity and clears them again.
 * bind looks up each view id in the source through the Finder, casts it to the field's type where
 * the field is more specific than View, and stores it on the target. The returned unbinder keeps
 * the target until unbind runs, which nulls the same eleven fields and then drops its own
 * reference.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FsBlurView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.tv.vsmart.widget.WlanHintLayout;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class VideoPlayActivity$$ViewBinder<T extends VideoPlayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup, so it already holds the target when bind returns;
    // going through createUnbinder lets a subclass return its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Fields typed as plain View need no cast; the others go through castView, which names the id
    // and field if the found view has another type. A required lookup that finds no view throws
    // rather than leaving the field null.
    target.mView = (View) finder.findRequiredView(source, R.id.player_layout, "field 'mView'");
    target.mPlayerViewContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.media_player_layout, "field 'mPlayerViewContainer'"), R.id.media_player_layout, "field 'mPlayerViewContainer'");
    target.mLoadMoreContainer = (LoadMoreListViewContainer) finder.castView((View) finder.findRequiredView(source, R.id.load_more_content_view_container, "field 'mLoadMoreContainer'"), R.id.load_more_content_view_container, "field 'mLoadMoreContainer'");
    target.mInfoTopView = (View) finder.findRequiredView(source, R.id.info_layout_top_view, "field 'mInfoTopView'");
    target.mCommentBottomView = (View) finder.findRequiredView(source, R.id.comment_bottom_layout, "field 'mCommentBottomView'");
    target.mShareBtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.share_button, "field 'mShareBtn'"), R.id.share_button, "field 'mShareBtn'");
    target.mDownloadBtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btn_download, "field 'mDownloadBtn'"), R.id.btn_download, "field 'mDownloadBtn'");
    target.mLoadingView = (VPlusLoadingView) finder.castView((View) finder.findRequiredView(source, R.id.data_loading_view, "field 'mLoadingView'"), R.id.data_loading_view, "field 'mLoadingView'");
    target.mWarpLinearLayout = (WlanHintLayout) finder.castView((View) finder.findRequiredView(source, R.id.wlan_hint_layout, "field 'mWarpLinearLayout'"), R.id.wlan_hint_layout, "field 'mWarpLinearLayout'");
    target.mBlurView = (FsBlurView) finder.castView((View) finder.findRequiredView(source, R.id.player_blurview, "field 'mBlurView'"), R.id.player_blurview, "field 'mBlurView'");
    target.ad_iv_return = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ad_iv_return, "field 'ad_iv_return'"), R.id.ad_iv_return, "field 'ad_iv_return'");
    return unbinder;
  }

  /**
   * Hook for subclasses; the base version just wraps the target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity so the same fields can be cleared later.
   */
  protected static class InnerUnbinder<T extends VideoPlayActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Makes unbind one-shot: the first call nulls target, so a second call throws instead of
      // clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind set, so the activity no longer holds these views
     * afterwards.
     */
    protected void unbind(T target) {
      target.mView = null;
      target.mPlayerViewContainer = null;
      target.mLoadMoreContainer = null;
      target.mInfoTopView = null;
      target.mCommentBottomView = null;
      target.mShareBtn = null;
      target.mDownloadBtn = null;
      target.mLoadingView = null;
      target.mWarpLinearLayout = null;
      target.mBlurView = null;
      target.ad_iv_return = null;
    }
  }
}
