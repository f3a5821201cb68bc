/*
 * Binds the topic news list fragment's views to its fields and wires its click handlers, on top of
 * the common fragment binder. bind first lets the parent binder do its part and takes back the
 * unbinder made by createUnbinder. It then looks up each required view by id, casts it and stores
 * it on the target. For each clickable view it also records the view in the unbinder and installs
 * a debouncing listener that forwards the click to a target method. unbind undoes this in reverse:
 * the parent's cleanup first, then the fields are nulled and the three listeners cleared, so it
 * depends on bind having filled those view references.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

public class TopicNewsListFragment$$ViewBinder <T extends TopicNewsListFragment>  extends CommonFragment$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // This cast relies on super.bind returning the object built by createUnbinder, which this
        // class overrides to produce its own InnerUnbinder.
        InnerUnbinder<T> inner = (InnerUnbinder<T>)super.bind(finder, target, source);
        target.topLayout = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.title_layout,
                "field 'topLayout'"), R.id.title_layout, "field 'topLayout'");
       target.content=(View) finder.findRequiredView(source, R.id.content, "field 'content'");
        // The description names both the field and the click method, so a missing view reports
        // both in findRequiredView's error.
        View view1 = (View) finder.findRequiredView(source, R.id.topic_back, "field 'topicBack' and method 'onCollect'");
        target.topicBack = (Button) finder.castView(view1, R.id.topic_back, "field 'topicBack'");
        // Kept so unbind can detach the listener later.
        inner.topicBackView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCollect(view );
            }
        });
        target.topicTitleText = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.topic_title_text,
                "field 'topicTitleText'"), R.id.topic_title_text, "field 'topicTitleText'");
        View view2 = (View) finder.findRequiredView(source, R.id.tv_follow, "field 'follow' and method 'follow'");
        target.follow = (TextView) finder.castView(view2, R.id.tv_follow, "field 'follow'");
        inner.followView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.follow();
            }
        });
        target.mTopicLoadingView=(VPlusLoadingView) finder.castView((View)finder.findRequiredView(source, R.id.loading,
                "field 'mTopicLoadingView'"), R.id.loading, "field 'mTopicLoadingView'");
        // This view only has a click handler and no field on the target, so only the unbinder
        // keeps a reference to it.
        View view3= (View) finder.findRequiredView(source, R.id.ic_to_top, "method 'onTop'");
        inner.icToTopView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTop(view );
            }
        });
        return inner;
    }

    /**
     * Lets the parent's bind build the subclass that can hold the extra view references used here.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends TopicNewsListFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {

        /**
         * Views whose listeners unbind must clear; they are set only by bind.
         */
        View topicBackView;
        View followView;
        View icToTopView;


        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // Parent cleanup runs first, then this binder's own fields are released.
            super.unbind(target);
            target.topLayout = null;
            target.content=null;
            topicBackView.setOnClickListener(null);
            target.topicBack = null;
            target.topicTitleText = null;
            followView.setOnClickListener(null);
            target.follow = null;
            target.mTopicLoadingView=null;
            // The to-top view has no target field, so clearing its listener is all that is needed.
            icToTopView.setOnClickListener(null);
        }
    }

}
