/*
 * Binds a NewsPhotoView to the views inside a given source. Each bind call looks up twelve
 * required views by id and stores them in the target's fields. On eight of them it installs a
 * debounced click listener that forwards to target.onViewClicked. The returned InnerUnbinder keeps
 * those eight views, so that unbind can later clear their listeners and null every bound field on
 * the target. Unbind may succeed only once per bind; a second call throws.
 */
package com.milavia.tv.vsmart.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class NewsPhotoView$$ViewBinder<T extends com.milavia.tv.vsmart.widget.NewsPhotoView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so each clickable view can be recorded on it as soon as it is
    // found; if a required view is missing, findRequiredView fails and this partly filled unbinder
    // is never returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string only feeds the error raised when the id is absent from source or the
    // view cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.header, "field 'header' and method 'onViewClicked'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    unbinder.headerView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a burst of
    // rapid taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'onViewClicked'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    unbinder.titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onViewClicked'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    unbinder.moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.content, "field 'content' and method 'onViewClicked'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    unbinder.contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // news_grid gets no listener and is not kept on the unbinder; taps on its photos go through
    // the grid adapter instead.
    view = finder.findRequiredView(source, R.id.news_grid, "field 'news'");
    target.news = finder.castView(view, R.id.news_grid, "field 'news'");
    view = finder.findRequiredView(source, R.id.praise, "field 'praise' and method 'onViewClicked'");
    target.praise = finder.castView(view, R.id.praise, "field 'praise'");
    unbinder.praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.comment, "field 'comment' and method 'onViewClicked'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    unbinder.commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'onViewClicked'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    unbinder.rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // topLine is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.top_line, "field 'topLine'");
    target.topLine = view;
    view = finder.findRequiredView(source, R.id.publish_time, "field 'publishTime'");
    target.publishTime = finder.castView(view, R.id.publish_time, "field 'publishTime'");
    view = finder.findRequiredView(source, R.id.more_icon, "field 'moreIcon'");
    target.moreIcon = finder.castView(view, R.id.more_icon, "field 'moreIcon'");
    view = finder.findRequiredView(source, R.id.report, "field 'report' and method 'onViewClicked'");
    target.report = finder.castView(view, R.id.report, "field 'report'");
    unbinder.reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Returned so the caller can release the bindings later; nothing here keeps a reference to it.
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can return an InnerUnbinder subclass that clears extra
   * bindings in unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the clickable views apart from the target because the target's fields are nulled during
   * unbind, while the listeners must still be removed from the views themselves.
   */
  protected static class InnerUnbinder<T extends com.milavia.tv.vsmart.widget.NewsPhotoView> implements Unbinder {
    private T target;

    View headerView;

    View titleView;

    View moreView;

    View contentView;

    View praiseView;

    View commentView;

    View rootView;

    View reportView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is null after the first unbind, so a second call
      // throws instead of touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Clearing runs before target is nulled because unbind(T) needs the reference.
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Removing each listener means the view no longer holds the anonymous listener, which
      // captures the target.
      headerView.setOnClickListener(null);
      target.header = null;
      titleView.setOnClickListener(null);
      target.title = null;
      moreView.setOnClickListener(null);
      target.more = null;
      contentView.setOnClickListener(null);
      target.content = null;
      target.news = null;
      praiseView.setOnClickListener(null);
      target.praise = null;
      commentView.setOnClickListener(null);
      target.comment = null;
      rootView.setOnClickListener(null);
      target.rootView = null;
      target.topLine = null;
      target.publishTime = null;
      target.moreIcon = null;
      reportView.setOnClickListener(null);
      target.report = null;
    }
  }
}
