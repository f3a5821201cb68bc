/*
 * Looks up each required child view of the settings screen by resource id inside the given source,
 * converts it to its field's type and stores it on the target fragment, then returns an unbinder
 * that later nulls the same fields. The bind method and InnerUnbinder.unbind must stay in step:
 * each field assigned in one is cleared in the other. The unbinder holds the target only until its
 * first unbind call, and any later call throws.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.SlideToggleButton;

/**
 * Typed on any SettingsFragment subtype T, so the same lookups also serve a subclass that keeps
 * these fields.
 */
public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {

        // The unbinder is made before any lookup; if a required view is missing, findRequiredView
        // throws and this unbinder never reaches the caller, leaving earlier fields assigned.
        Unbinder unbinder = createUnbinder(target);

        // Each lookup searches source for the id, then castView converts the found View to the
        // field's type; the quoted field name only labels the error raised when the id is absent
        // or the type does not match.
        target.mSettingNotify = (SlideToggleButton) finder.castView((View) finder.findRequiredView(
                source, R.id.setting_notify, "field 'mSettingNotify'"),
                R.id.setting_notify, "field 'mSettingNotify'");

        target.mSettingCache = (SlideToggleButton) finder.castView((View) finder.findRequiredView(
                source, R.id.setting_cache, "field 'mSettingCache'"),
                R.id.setting_cache, "field 'mSettingCache'");

        target.mAllowDownload = (SlideToggleButton) finder.castView((View) finder.findRequiredView(
                source, R.id.allow_auto_download, "field 'mAllowDownload'"),
                R.id.allow_auto_download, "field 'mAllowDownload'");

        target.mSettingAbout = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.setting_about, "field 'mSettingAbout'"),
                R.id.setting_about, "field 'mSettingAbout'");

        target.mSettingFeedback = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.setting_feedback, "field 'mSettingFeedback'"),
                R.id.setting_feedback, "field 'mSettingFeedback'");

        target.mCacheChoiceText = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.cache_choice_text, "field 'mCacheChoiceText'"),
                R.id.cache_choice_text, "field 'mCacheChoiceText'");

        target.mSettingClear = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.setting_clear, "field 'mSettingClear'"),
                R.id.setting_clear, "field 'mSettingClear'");

        target.mCacheChoiceContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.cache_choice_container, "field 'mCacheChoiceContainer'"),
                R.id.cache_choice_container, "field 'mCacheChoiceContainer'");

        target.mSettingDownloadCount = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.setting_download_count, "field 'mSettingDownloadCount'"),
                R.id.setting_download_count, "field 'mSettingDownloadCount'");

        target.mCacheDownloadNub = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.cache_download_nub, "field 'mCacheDownloadNub'"),
                R.id.cache_download_nub, "field 'mCacheDownloadNub'");

        target.logoutText = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.logout, "field 'logoutText'"),
                R.id.logout, "field 'logoutText'");

        target.leftImg = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.left_img, "field 'leftImg'"),
                R.id.left_img, "field 'leftImg'");

        return unbinder;
    }

    /**
     * Protected so a subclass of this binder can return an InnerUnbinder subclass whose unbind(T)
     * also clears fields of its own.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SettingsFragment>
            implements Unbinder {
        /**
         * Non-null from construction until unbind() runs; null marks the bindings as already
         * cleared.
         */
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind() call fails here instead of touching a target that is no longer
            // held.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(this.target);
            // Dropping the reference releases the fragment and arms the check above for any repeat
            // call.
            this.target = null;
        }

        /**
         * Must null exactly the twelve fields that bind assigns, so no view stays reachable
         * through this fragment after its view hierarchy is gone.
         */
        protected void unbind(T target) {
            target.mSettingNotify = null;
            target.mSettingCache = null;
            target.mAllowDownload = null;
            target.mSettingAbout = null;
            target.mSettingFeedback = null;
            target.mCacheChoiceText = null;
            target.mSettingClear = null;
            target.mCacheChoiceContainer = null;
            target.mSettingDownloadCount = null;
            target.mCacheDownloadNub = null;
            target.logoutText = null;
            target.leftImg = null;
        }
    }
}
