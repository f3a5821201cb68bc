/*
 * Looks up each view the activity declares by its id in the given source and casts it into the
 * matching field on the activity. For the seven clickable views it also installs a click listener
 * that forwards to the activity's single onViewClicked method. The returned unbinder records those
 * seven views so it can detach their listeners later. When unbound, it then nulls every field that
 * bind set. An unbinder may be unbound only once: the first call clears its target, and a second
 * call throws.
 */
package com.milavia.tv.vsmart.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

/**
 * The type parameter lets any subclass of the activity be bound, and the unbinder created for it
 * writes the same fields.
 */
public class NewsDetailActivity$$ViewBinder<T extends NewsDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as that view is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the description string
    // names the field and method for that failure message. So every id listed here must exist in
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.news_detail_back, "field 'newsDetailBack' and method 'onViewClicked'");
    target.newsDetailBack = finder.castView(view, R.id.news_detail_back, "field 'newsDetailBack'");
    // The raw view is kept on the unbinder so its listener can be removed later, independently of
    // the activity field.
    unbinder.newsDetailBackView = view;
    // The debouncing listener guards against rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same method, which tells the views apart by their id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.news_detail_title, "field 'newsDetailTitle' and method 'onViewClicked'");
    target.newsDetailTitle = finder.castView(view, R.id.news_detail_title, "field 'newsDetailTitle'");
    unbinder.newsDetailTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are only assigned to their field and are not recorded on the
    // unbinder, because there is no listener to remove later.
    view = finder.findRequiredView(source, R.id.loading_error, "field 'loadingError'");
    target.loadingError = finder.castView(view, R.id.loading_error, "field 'loadingError'");
    view = finder.findRequiredView(source, R.id.news_detail_photo, "field 'newsDetailPhoto' and method 'onViewClicked'");
    target.newsDetailPhoto = finder.castView(view, R.id.news_detail_photo, "field 'newsDetailPhoto'");
    unbinder.newsDetailPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.news_detail_name, "field 'newsDetailName' and method 'onViewClicked'");
    target.newsDetailName = finder.castView(view, R.id.news_detail_name, "field 'newsDetailName'");
    unbinder.newsDetailNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_follow_button, "field 'addFollowButton' and method 'onViewClicked'");
    target.addFollowButton = finder.castView(view, R.id.add_follow_button, "field 'addFollowButton'");
    unbinder.addFollowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.news_detail_desc, "field 'newsDetailDesc'");
    target.newsDetailDesc = finder.castView(view, R.id.news_detail_desc, "field 'newsDetailDesc'");
    view = finder.findRequiredView(source, R.id.img_grid, "field 'imgGrid'");
    target.imgGrid = finder.castView(view, R.id.img_grid, "field 'imgGrid'");
    view = finder.findRequiredView(source, R.id.linea_detail, "field 'lineaDetail'");
    target.lineaDetail = finder.castView(view, R.id.linea_detail, "field 'lineaDetail'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'root'");
    target.root = finder.castView(view, R.id.root_view, "field 'root'");
    view = finder.findRequiredView(source, R.id.praise_button, "field 'praiseBtn' and method 'onViewClicked'");
    target.praiseBtn = finder.castView(view, R.id.praise_button, "field 'praiseBtn'");
    unbinder.praiseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_button, "field 'shareBtn' and method 'onViewClicked'");
    target.shareBtn = finder.castView(view, R.id.share_button, "field 'shareBtn'");
    unbinder.shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goto_comment_button, "field 'gotoCommentBtn'");
    target.gotoCommentBtn = finder.castView(view, R.id.goto_comment_button, "field 'gotoCommentBtn'");
    view = finder.findRequiredView(source, R.id.comment_no_data, "field 'commentNoData'");
    target.commentNoData = finder.castView(view, R.id.comment_no_data, "field 'commentNoData'");
    view = finder.findRequiredView(source, R.id.comment_bottom_layout, "field 'commentBottomLayout'");
    target.commentBottomLayout = finder.castView(view, R.id.comment_bottom_layout, "field 'commentBottomLayout'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
    // The caller keeps this unbinder and calls unbind when the bound views should be released.
    return unbinder;
  }

  /**
   * Overriding this factory lets a subclass binder return its own unbinder, for example one that
   * records extra views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the activity and the clickable views found by bind, so that unbind can undo exactly what
   * bind set.
   */
  protected static class InnerUnbinder<T extends NewsDetailActivity> implements Unbinder {
    /**
     * Non-null from construction until the first unbind. Null then means the bindings are already
     * cleared.
     */
    private T target;

    /**
     * Package-private, so bind can assign it directly while it walks the views.
     */
    View newsDetailBackView;

    View newsDetailTitleView;

    View newsDetailPhotoView;

    View newsDetailNameView;

    View addFollowButtonView;

    View praiseBtnView;

    View shareBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Rejects a second unbind, because the target was set to null by the first one.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      // The overload does the actual clearing. Setting the target to null afterwards is what makes
      // a later call fail the check above.
      unbind(this.target);
      this.target = null;
    }

    /**
     * Expects bind to have filled all seven view fields. For each clickable view the listener is
     * removed before the activity field is nulled, and fields without listeners are simply nulled.
     */
    protected void unbind(T target) {
      newsDetailBackView.setOnClickListener(null);
      target.newsDetailBack = null;
      newsDetailTitleView.setOnClickListener(null);
      target.newsDetailTitle = null;
      target.loadingError = null;
      newsDetailPhotoView.setOnClickListener(null);
      target.newsDetailPhoto = null;
      newsDetailNameView.setOnClickListener(null);
      target.newsDetailName = null;
      addFollowButtonView.setOnClickListener(null);
      target.addFollowButton = null;
      target.newsDetailDesc = null;
      target.imgGrid = null;
      target.lineaDetail = null;
      target.root = null;
      praiseBtnView.setOnClickListener(null);
      target.praiseBtn = null;
      shareBtnView.setOnClickListener(null);
      target.shareBtn = null;
      target.gotoCommentBtn = null;
      target.commentNoData = null;
      target.commentBottomLayout = null;
      target.bottomBar = null;
    }
  }
}
