/*
 * Binds TopicListFragment's own views and debounced click handlers on top of what the
 * CommonFragment binder already binds, and undoes both on unbind. bind() first lets the superclass
 * bind, then looks up each required view by id and casts it into the target's field. For the
 * clickable views it keeps a reference on the InnerUnbinder and wires clicks to onAutoTypeClick,
 * onRecentTypeClick and onTop. The InnerUnbinder, supplied through createUnbinder, later runs the
 * superclass unbind, detaches those listeners and nulls the target's fields.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

public class TopicListFragment$$ViewBinder<T extends TopicListFragment> extends CommonFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast holds only because createUnbinder below returns this class's InnerUnbinder, which
    // the superclass bind is expected to use.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    target.content = finder.findRequiredView(source, R.id.content, "field 'content'");
    View view;
    view = finder.findRequiredView(source, R.id.auto_type, "field 'autoType' and method 'onAutoTypeClick'");
    target.autoType = finder.castView(view, R.id.auto_type, "field 'autoType'");
    // The view is kept on the unbinder so that unbind can still detach its listener after
    // target.autoType has been nulled.
    unbinder.autoTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoTypeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.recent_type, "field 'recentType' and method 'onRecentTypeClick'");
    target.recentType = finder.castView(view, R.id.recent_type, "field 'recentType'");
    unbinder.recentTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecentTypeClick();
      }
    });
    target.topicTypeLayout = finder.castView((View) finder.findRequiredView(source, R.id.topic_type_layout, "field 'topicTypeLayout'"), R.id.topic_type_layout, "field 'topicTypeLayout'");
    // ic_to_top has no field on the target, so the unbinder's toTopView is the only reference used
    // to detach its click listener.
    view = finder.findRequiredView(source, R.id.ic_to_top, "method 'onTop'");
    unbinder.toTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTop(p0);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TopicListFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    View autoTypeView;
    View recentTypeView;
    View toTopView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The superclass state is cleared first, then this class's fields and listeners.
      super.unbind(target);
      target.content = null;
      autoTypeView.setOnClickListener(null);
      target.autoType = null;
      recentTypeView.setOnClickListener(null);
      target.recentType = null;
      target.topicTypeLayout = null;
      toTopView.setOnClickListener(null);
    }
  }
}
