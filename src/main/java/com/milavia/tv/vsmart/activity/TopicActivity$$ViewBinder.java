/*
 * Wires TopicActivity's views once its layout is set. bind finds each required view in source and
 * casts it into the target field named in the message, and attaches no click listeners. The
 * returned InnerUnbinder holds the target until unbind nulls all six fields and then forgets the
 * target, so a second unbind throws.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class TopicActivity$$ViewBinder<T extends TopicActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    TopicActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup throws with the field description if the layout lacks the id, so TopicActivity's
    // layout must contain all six views.
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
    target.mFragmentContainer = finder.castView(view, R.id.fragment_container, "field 'mFragmentContainer'");
    view = finder.findRequiredView(source, R.id.topic_title_bar, "field 'topLayout'");
    // castView turns the found view into the field's type; for example, topic_title_bar must be a
    // RelativeLayout.
    target.topLayout = finder.castView(view, R.id.topic_title_bar, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.tv_follow, "field 'follow'");
    target.follow = finder.castView(view, R.id.tv_follow, "field 'follow'");
    view = finder.findRequiredView(source, R.id.topic_back, "field 'topicBack'");
    target.topicBack = finder.castView(view, R.id.topic_back, "field 'topicBack'");
    view = finder.findRequiredView(source, R.id.topic_share_bt, "field 'topic_share_bt'");
    target.topic_share_bt = finder.castView(view, R.id.topic_share_bt, "field 'topic_share_bt'");
    view = finder.findRequiredView(source, R.id.topic_title_text, "field 'topicTitleText'");
    target.topicTitleText = finder.castView(view, R.id.topic_title_text, "field 'topicTitleText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new TopicActivity$$ViewBinder.InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends TopicActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null only after a previous unbind, which makes this guard a once-only check.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Nulling the fields lets the views be collected even while the activity object itself is
      // still referenced.
      target.mFragmentContainer = null;
      target.topLayout = null;
      target.follow = null;
      target.topicBack = null;
      target.topic_share_bt = null;
      target.topicTitleText = null;
    }
  }
}
