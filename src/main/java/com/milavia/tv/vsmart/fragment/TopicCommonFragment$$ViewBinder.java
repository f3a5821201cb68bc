/*
 * Binds the views of a TopicCommonFragment layout into the fragment's fields and routes clicks on
 * the back-to-top icon to the fragment's onClick. It returns an unbinder that later clears those
 * fields and the listener. bind must run before the fragment uses its views, and the unbinder can
 * be used only once.
 */
package com.milavia.tv.vsmart.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

@SuppressWarnings("unchecked")
public class TopicCommonFragment$$ViewBinder<T extends TopicCommonFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws when the id is absent from the inflated layout, so each of these
        // views must exist there.
        target.root = finder.findRequiredView(source,
            R.id.common_fragment_root, "field 'root'");
        target.mLoadingView = finder.castView(
            finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoadingView'"),
            R.id.com_fragment_loading, "field 'mLoadingView'");
        target.mPtrLayout = finder.castView(
            finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrLayout'"),
            R.id.ptr_layout, "field 'mPtrLayout'");
        target.mRecyclerView = finder.castView(
            finder.findRequiredView(source, R.id.com_fragment_rv, "field 'mRecyclerView'"),
            R.id.com_fragment_rv, "field 'mRecyclerView'");
        // This one view is looked up for both a field and a click method, so the unbinder keeps it
        // in order to detach its listener later.
        view = finder.findRequiredView(source, R.id.ic_to_top, "field 'mIconTop' and method 'onClick'");
        target.mIconTop = finder.castView(view, R.id.ic_to_top, "field 'mIconTop'");
        unbinder.icToTopView = view;
        // ButterKnife's debouncing listener ignores repeat clicks until its reset has been posted,
        // so rapid taps call onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    /**
     * Overridable so that a subclass binder can return an unbinder that also clears its own
     * fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends TopicCommonFragment> implements Unbinder {
        private T target;

        View icToTopView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The first unbind sets target to null, so any second call fails here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.root = null;
            target.mLoadingView = null;
            target.mPtrLayout = null;
            target.mRecyclerView = null;
            icToTopView.setOnClickListener(null);
            target.mIconTop = null;
        }
    }
}
