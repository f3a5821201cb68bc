/*
 * Fills a HotPlayPageFragment's view fields from views found by resource id, and later clears
 * them. bind runs through a fixed list of ids in order. For each id it finds the required view in
 * the source, casts it to the field's type and stores it on the target, then returns an
 * InnerUnbinder that holds the target. Calling unbind on that object nulls every field that bind
 * set and drops the target, so each unbinder works once.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

/**
 * T is bounded to HotPlayPageFragment so bind can assign the fragment's view fields directly, and
 * subclasses of the fragment can reuse this binder.
 */
public class HotPlayPageFragment$$ViewBinder<T extends com.milavia.tv.vsmart.fragment.HotPlayPageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup, but it is returned only if every lookup and cast
    // succeeds; a failure part-way leaves earlier fields set on the target.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // Under ButterKnife's Finder contract, a view missing from the source makes findRequiredView
    // throw, and the quoted description names the field in that error.
    view = finder.findRequiredView(source, R.id.hot_play_root_view, "field 'mRootView'");
    // castView checks the found view against the field's declared type and fails, again naming the
    // field, when they do not match.
    target.mRootView = finder.castView(view, R.id.hot_play_root_view, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.play_item_still, "field 'mPlayStill'");
    target.mPlayStill = finder.castView(view, R.id.play_item_still, "field 'mPlayStill'");
    view = finder.findRequiredView(source, R.id.hot_player_view, "field 'mPlayView'");
    target.mPlayView = finder.castView(view, R.id.hot_player_view, "field 'mPlayView'");
    view = finder.findRequiredView(source, R.id.video_tool_layout, "field 'mToolLayout'");
    target.mToolLayout = finder.castView(view, R.id.video_tool_layout, "field 'mToolLayout'");
    view = finder.findRequiredView(source, R.id.video_share, "field 'mShareBtn'");
    target.mShareBtn = finder.castView(view, R.id.video_share, "field 'mShareBtn'");
    view = finder.findRequiredView(source, R.id.video_collect, "field 'mCollectBtn'");
    target.mCollectBtn = finder.castView(view, R.id.video_collect, "field 'mCollectBtn'");
    view = finder.findRequiredView(source, R.id.video_praise, "field 'mPraiseBtn'");
    target.mPraiseBtn = finder.castView(view, R.id.video_praise, "field 'mPraiseBtn'");
    view = finder.findRequiredView(source, R.id.video_title, "field 'mPlayTitleView'");
    target.mPlayTitleView = finder.castView(view, R.id.video_title, "field 'mPlayTitleView'");
    view = finder.findRequiredView(source, R.id.hot_player_top_layout, "field 'mTopLayout'");
    target.mTopLayout = finder.castView(view, R.id.hot_player_top_layout, "field 'mTopLayout'");
    view = finder.findRequiredView(source, R.id.hot_player_back_view, "field 'mBackView'");
    target.mBackView = finder.castView(view, R.id.hot_player_back_view, "field 'mBackView'");
    view = finder.findRequiredView(source, R.id.hot_player_show_more_view, "field 'mShowMoreView'");
    target.mShowMoreView = finder.castView(view, R.id.hot_player_show_more_view, "field 'mShowMoreView'");
    view = finder.findRequiredView(source, R.id.comment_bottom_layout, "field 'mBottomCommentLayout'");
    target.mBottomCommentLayout = finder.castView(view, R.id.comment_bottom_layout, "field 'mBottomCommentLayout'");
    view = finder.findRequiredView(source, R.id.comment_input_textview, "field 'mCommentInputView'");
    target.mCommentInputView = finder.castView(view, R.id.comment_input_textview, "field 'mCommentInputView'");
    view = finder.findRequiredView(source, R.id.comment_number, "field 'mCommentNumView'");
    target.mCommentNumView = finder.castView(view, R.id.comment_number, "field 'mCommentNumView'");
    view = finder.findRequiredView(source, R.id.goto_comment_button, "field 'mGotoCommentBtn'");
    target.mGotoCommentBtn = finder.castView(view, R.id.goto_comment_button, "field 'mGotoCommentBtn'");
    view = finder.findRequiredView(source, R.id.share_button, "field 'mShareBtn2'");
    target.mShareBtn2 = finder.castView(view, R.id.share_button, "field 'mShareBtn2'");
    view = finder.findRequiredView(source, R.id.video_collect_layout, "field 'mCollectLayout'");
    target.mCollectLayout = finder.castView(view, R.id.video_collect_layout, "field 'mCollectLayout'");
    view = finder.findRequiredView(source, R.id.bottom_comment_line, "field 'mBottomCommentLine'");
    // This view is stored as found, with no castView call, so no type check is made for this
    // field.
    target.mBottomCommentLine = view;
    view = finder.findRequiredView(source, R.id.hot_page_bottom_layout, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.hot_page_bottom_layout, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.hot_page_video_title, "field 'mPlayTitleView2'");
    target.mPlayTitleView2 = finder.castView(view, R.id.hot_page_video_title, "field 'mPlayTitleView2'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'll_comment'");
    target.ll_comment = finder.castView(view, R.id.ll_comment, "field 'll_comment'");
    view = finder.findRequiredView(source, R.id.iv_focus_on, "field 'iv_focus_on'");
    target.iv_focus_on = finder.castView(view, R.id.iv_focus_on, "field 'iv_focus_on'");
    view = finder.findRequiredView(source, R.id.tv_pgc_name, "field 'tv_pgc_name'");
    target.tv_pgc_name = finder.castView(view, R.id.tv_pgc_name, "field 'tv_pgc_name'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, R.id.adContainer, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.adContainer, "field 'adContainer'");
    // The caller keeps this unbinder and calls unbind when the views go away, so the fragment
    // stops referring to them.
    return unbinder;
  }

  /**
   * Bind calls this hook once per bind; a subclass binder can override it to return an
   * InnerUnbinder subclass whose unbind(T) also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.fragment.HotPlayPageFragment> implements Unbinder {
    /**
     * A null target marks an unbinder that has already been used.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails here instead of nulling fields on a target the unbinder no longer
      // holds.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The reference is dropped only after the fields are cleared, so the unbinder does not keep
      // the fragment reachable.
      target = null;
    }

    /**
     * The fields here must match those set in bind, and they are cleared in the same order. A
     * field added to bind but left out here would keep its view referenced after unbind.
     */
    protected void unbind(T target) {
      target.mRootView = null;
      target.mPlayStill = null;
      target.mPlayView = null;
      target.mToolLayout = null;
      target.mShareBtn = null;
      target.mCollectBtn = null;
      target.mPraiseBtn = null;
      target.mPlayTitleView = null;
      target.mTopLayout = null;
      target.mBackView = null;
      target.mShowMoreView = null;
      target.mBottomCommentLayout = null;
      target.mCommentInputView = null;
      target.mCommentNumView = null;
      target.mGotoCommentBtn = null;
      target.mShareBtn2 = null;
      target.mCollectLayout = null;
      target.mBottomCommentLine = null;
      target.mBottomLayout = null;
      target.mPlayTitleView2 = null;
      target.icon = null;
      target.ll_comment = null;
      target.iv_focus_on = null;
      target.tv_pgc_name = null;
      target.search_btn = null;
      target.adContainer = null;
    }
  }
}
