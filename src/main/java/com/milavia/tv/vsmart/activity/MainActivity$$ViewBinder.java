/*
 * Connects a MainActivity's view fields and navigation clicks to the views found under a source,
 * and later undoes that connection. bind looks up each required view by id, casts it to the
 * field's type and assigns it on the target. The four navigation layouts also get a
 * DebouncingOnClickListener that forwards to target.onClick, and those layout views are recorded
 * on an InnerUnbinder obtained from createUnbinder. The returned unbinder's unbind nulls every
 * bound field and removes the four listeners, and it can run only once for each bind.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FsBlurView;

/**
 * Typed on any MainActivity subclass, so the same lookups serve subclasses whose layouts carry
 * these ids.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so that each clickable layout can be stored on
        // it as soon as it is found.
        MainActivity$$ViewBinder.InnerUnbinder<T> unbinder = this.createUnbinder(target);
        // In ButterKnife, findRequiredView throws when the id is absent under source, and castView
        // throws when the view is not of the field's type; the description string names the field
        // in that error.
        target.mNavigationBar = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.navigation_bar, "field 'mNavigationBar'"), R.id.navigation_bar, "field 'mNavigationBar'");
        target.mNaviMain = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.navi_bar_main, "field 'mNaviMain'"), R.id.navi_bar_main, "field 'mNaviMain'");
        target.mNaviRefresh = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.navi_bar_main_refresh, "field 'mNaviRefresh'"), R.id.navi_bar_main_refresh, "field 'mNaviRefresh'");
        target.mNaviFollow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.navi_bar_follow, "field 'mNaviFollow'"), R.id.navi_bar_follow, "field 'mNaviFollow'");
        target.mNaviHotplay = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.navi_bar_hotplay, "field 'mNaviHotplay'"), R.id.navi_bar_hotplay, "field 'mNaviHotplay'");
        target.mNaviPerson = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.navi_bar_person, "field 'mNaviPerson'"), R.id.navi_bar_person, "field 'mNaviPerson'");

        target.homeMain = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_main, "field 'homeMain'"), R.id.home_main, "field 'homeMain'");
        target.homeFollow = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_follow, "field 'homeFollow'"), R.id.home_follow, "field 'homeFollow'");
        target.homeHotplay = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_hotplay, "field 'homeHotplay'"), R.id.home_hotplay, "field 'homeHotplay'");
        target.homePerson = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_person, "field 'homePerson'"), R.id.home_person, "field 'homePerson'");

        target.mBottomContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'"), R.id.bottom_container, "field 'mBottomContainer'");
        target.mFragmentContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'"), R.id.fragment_container, "field 'mFragmentContainer'");
        target.mainContent = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.main_content, "field 'mainContent'"), R.id.main_content, "field 'mainContent'");
        target.bottomBlur = (FsBlurView) finder.castView((View) finder.findRequiredView(source, R.id.bottom_blur_view, "field 'bottomBlur'"), R.id.bottom_blur_view, "field 'bottomBlur'");
        target.mAdLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'"), R.id.ad_layout, "field 'mAdLayout'");
        //listener init
        View view = (View) finder.findRequiredView(source, R.id.navi_bar_hotplay_layout, "field 'mHotPlayNaviBarLayout' and method 'onClick'");
        // The same view is kept twice, typed on the target and untyped on the unbinder, so unbind
        // can still reach it to clear its listener after the target field is nulled.
        target.mHotPlayNaviBarLayout = (RelativeLayout) finder.castView(view, R.id.navi_bar_hotplay_layout, "field 'mHotPlayNaviBarLayout'");
        unbinder.naviHotplayLayoutView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables
        // itself, so a burst of taps reaches target.onClick once; p0 is the clicked layout, and
        // its id selects the tab.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is final so the anonymous listener can capture it, and the listener holds
                // the activity until unbind detaches it.
                target.onClick(p0);
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.navi_bar_main_layout, "field 'mNaviMainLayout' and method 'onClick'");
        target.mNaviMainLayout = (RelativeLayout) finder.castView(view2, R.id.navi_bar_main_layout, "field 'mNaviMainLayout'");
        unbinder.naviMainLayoutView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view3 = (View) finder.findRequiredView(source, R.id.navi_bar_follow_layout, "field 'mNaviFollowLayout' and method 'onClick'");
        target.mNaviFollowLayout = (RelativeLayout) finder.castView(view3, R.id.navi_bar_follow_layout, "field 'mNaviFollowLayout'");
        unbinder.naviFollowLayoutView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view4 = (View) finder.findRequiredView(source, R.id.navi_bar_person_layout, "field 'mNaviPersonLayout' and method 'onClick'");
        target.mNaviPersonLayout = (RelativeLayout) finder.castView(view4, R.id.navi_bar_person_layout, "field 'mNaviPersonLayout'");
        unbinder.naviPersonLayoutView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The caller keeps this unbinder to release the bindings.
        return unbinder;
    }

    /**
     * Factory hook called once per bind; a subclass of this binder can override it to return an
     * InnerUnbinder subclass that clears extra fields.
     */
    protected MainActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new MainActivity$$ViewBinder.InnerUnbinder<>(target);
    }

    /**
     * A non-null target marks the bindings as live; unbind clears it, which turns any later unbind
     * into an error.
     */
    protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
        private T target;


        /**
         * Raw references to the four clickable layouts, filled during bind and read only by
         * unbind(T).
         */
        View naviHotplayLayoutView;
        View naviMainLayoutView;
        View naviFollowLayoutView;
        View naviPersonLayoutView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * final, so the check-then-clear order cannot be bypassed: the overridable unbind(T) runs
         * while target is still set and receives the activity, and a second call throws
         * IllegalStateException.
         */
        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                this.target = null;
            }
        }

        /**
         * Fields are cleared in the order bind assigned them; the four layout references on this
         * unbinder are dereferenced directly, so bind must have set all of them.
         */
        protected void unbind(T target) {
            target.mNavigationBar = null;
            target.mNaviMain = null;
            target.mNaviRefresh = null;
            target.mNaviFollow = null;
            target.mNaviHotplay = null;
            target.mNaviPerson = null;
            target.homeMain = null;
            target.homeFollow = null;
            target.homeHotplay = null;
            target.homePerson = null;
            target.mBottomContainer = null;
            target.mFragmentContainer = null;
            target.mainContent = null;
            target.bottomBlur = null;
            target.mAdLayout = null;
            // Removing the listener releases the anonymous DebouncingOnClickListener and, with it,
            // its captured reference to the activity.
            this.naviHotplayLayoutView.setOnClickListener(null);
            target.mHotPlayNaviBarLayout = null;
            this.naviMainLayoutView.setOnClickListener(null);
            target.mNaviMainLayout = null;
            this.naviFollowLayoutView.setOnClickListener(null);
            target.mNaviFollowLayout = null;
            this.naviPersonLayoutView.setOnClickListener(null);
            target.mNaviPersonLayout = null;
        }
    }
}
