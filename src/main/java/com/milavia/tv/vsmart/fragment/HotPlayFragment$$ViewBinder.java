/*
 * Binds three views of HotPlayFragment by resource id, casts each to its field's type and returns
 * an unbinder that nulls the same fields. bind must run before those fields are used; the unbinder
 * works once, and a second unbind throws.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class HotPlayFragment$$ViewBinder<T extends HotPlayFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // A missing or mistyped view fails here, with the quoted field name in the error.
        view = finder.findRequiredView(source, R.id.player_viewpager, "field 'mPlayViewPager'");
        target.mPlayViewPager = finder.castView(view, R.id.player_viewpager, "field 'mPlayViewPager'");
        view = finder.findRequiredView(source, R.id.loading_error, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_error, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.play_open_gesture_layout, "field 'mGestureLayout'");
        target.mGestureLayout = finder.castView(view, R.id.play_open_gesture_layout, "field 'mGestureLayout'");
        return unbinder;
    }

    /**
     * Protected so a subclass can return its own InnerUnbinder that clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends HotPlayFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // target is nulled after the first call, so this null check is what makes a repeat
            // call throw.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mPlayViewPager = null;
            target.mLoadingView = null;
            target.mGestureLayout = null;
        }
    }
}
