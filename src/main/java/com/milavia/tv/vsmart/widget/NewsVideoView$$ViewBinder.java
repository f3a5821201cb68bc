/*
 * Wires each view of NewsVideoView's inflated layout into the matching field of the target and
 * sends clicks on nine of them to the target's onViewClicked. It then returns an unbinder that
 * reverses this. bind looks up every view by id in the source through the Finder and casts it to
 * the field's type. For clickable views it also keeps the raw view in the InnerUnbinder, so the
 * listener can be cleared later after the target field is set to null. The unbinder's target
 * reference is the shared state that marks whether bindings are live, and unbind may run only
 * once.
 */
package com.milavia.tv.vsmart.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class NewsVideoView$$ViewBinder<T extends NewsVideoView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Each required view must exist in the source, or findRequiredView throws
        // IllegalStateException with the description string naming the field. castView likewise
        // throws if the view is not of the field's type. Views are looked up in a fixed order, so
        // a failure part way leaves the earlier fields already assigned.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.header, "field 'header' and method 'onViewClicked'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
        unbinder.headerView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until it
        // re-enables itself on the next main-thread post, so a quick double tap calls
        // onViewClicked once. The target then switches on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'onViewClicked'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        unbinder.titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onViewClicked'");
        target.more = finder.castView(view, R.id.more, "field 'more'");
        unbinder.moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.content, "field 'content' and method 'onViewClicked'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        unbinder.contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.radio_pic, "field 'radioPic' and method 'onViewClicked'");
        target.radioPic = finder.castView(view, R.id.radio_pic, "field 'radioPic'");
        unbinder.radioPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.radio_play, "field 'radioPlay' and method 'onViewClicked'");
        target.radioPlay = finder.castView(view, R.id.radio_play, "field 'radioPlay'");
        unbinder.radioPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Duration, container, top line and publish time get no listener, so they are not stored
        // in the unbinder and unbind only sets their fields to null.
        view = finder.findRequiredView(source, R.id.grid_view_video_item_duration, "field 'gridViewVideoItemDuration'");
        target.gridViewVideoItemDuration = finder.castView(view, R.id.grid_view_video_item_duration, "field 'gridViewVideoItemDuration'");
        view = finder.findRequiredView(source, R.id.radio_container, "field 'radioContainer'");
        target.radioContainer = finder.castView(view, R.id.radio_container, "field 'radioContainer'");
        view = finder.findRequiredView(source, R.id.praise, "field 'praise' and method 'onViewClicked'");
        target.praise = finder.castView(view, R.id.praise, "field 'praise'");
        unbinder.praiseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.comment, "field 'comment' and method 'onViewClicked'");
        target.comment = finder.castView(view, R.id.comment, "field 'comment'");
        unbinder.commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.report, "field 'report' and method 'onViewClicked'");
        target.report = finder.castView(view, R.id.report, "field 'report'");
        unbinder.reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.top_line, "field 'topLine'");
        // topLine is a plain View field, so the found view is assigned without a cast.
        target.topLine = view;
        view = finder.findRequiredView(source, R.id.publish_time, "field 'publishTime'");
        target.publishTime = finder.castView(view, R.id.publish_time, "field 'publishTime'");
        return unbinder;
    }

    /**
     * Subclasses can override this hook. bind calls it first, so every later stored view lands on
     * the returned instance.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target until unbind runs, plus the nine clickable views whose listeners must be
     * removed.
     */
    protected static class InnerUnbinder<T extends NewsVideoView> implements Unbinder {
        private T target;

        View headerView;

        View titleView;

        View moreView;

        View contentView;

        View radioPicView;

        View radioPlayView;

        View praiseView;

        View commentView;

        View reportView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran, so a second call throws instead of touching
            // the views again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // The target is cleared only after unbind(target) finishes, so the guard above trips
            // only on later calls.
            target = null;
        }

        protected void unbind(T target) {
            // Listeners are removed through the stored views, not through the target fields,
            // because those fields are set to null right after.
            headerView.setOnClickListener(null);
            target.header = null;

            titleView.setOnClickListener(null);
            target.title = null;

            moreView.setOnClickListener(null);
            target.more = null;

            contentView.setOnClickListener(null);
            target.content = null;

            radioPicView.setOnClickListener(null);
            target.radioPic = null;

            radioPlayView.setOnClickListener(null);
            target.radioPlay = null;

            target.gridViewVideoItemDuration = null;

            target.radioContainer = null;

            praiseView.setOnClickListener(null);
            target.praise = null;

            commentView.setOnClickListener(null);
            target.comment = null;

            reportView.setOnClickListener(null);
            target.report = null;

            target.topLine = null;

            target.publishTime = null;
        }
    }
}
