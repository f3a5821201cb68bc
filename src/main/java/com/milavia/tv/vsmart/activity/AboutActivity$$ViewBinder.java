/*
 * Binds the about screen's views by resource id into the target activity's fields. It fails fast
 * with a descriptive message if a required view is missing. Two of those views, the back image and
 * the update button, get debounced click listeners that forward to the activity's onClick. The
 * returned unbinder keeps those two views so it can detach their listeners and null every bound
 * field. It may be called only once.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup so each clickable view can be stored on it as
        // soon as it is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.title_view, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title_view, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.left_img, "field 'mBackView' and method 'onClick'");
        target.mBackView = finder.castView(view, R.id.left_img, "field 'mBackView'");
        // The raw view is kept on the unbinder so its listener can still be removed after the
        // target's field has been nulled.
        unbinder.leftImgView = view;
        // ButterKnife's debouncing listener drops a click that arrives while another bound click
        // is still being handled, so a double tap triggers onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.right_img, "field 'mDeleteView'");
        target.mDeleteView = finder.castView(view, R.id.right_img, "field 'mDeleteView'");
        view = finder.findRequiredView(source, R.id.about_version, "field 'mVersionText'");
        target.mVersionText = finder.castView(view, R.id.about_version, "field 'mVersionText'");
        view = finder.findRequiredView(source, R.id.about_copyright_tag, "field 'mCopyRightTagText'");
        target.mCopyRightTagText = finder.castView(view, R.id.about_copyright_tag, "field 'mCopyRightTagText'");
        view = finder.findRequiredView(source, R.id.check_update, "field 'mUpdateButton' and method 'onClick'");
        target.mUpdateButton = finder.castView(view, R.id.check_update, "field 'mUpdateButton'");
        unbinder.checkUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.about_name, "field 'mAppName'");
        target.mAppName = finder.castView(view, R.id.about_name, "field 'mAppName'");
        return unbinder;
    }

    /**
     * A subclass binder can override this factory to return an unbinder that clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends AboutActivity> implements Unbinder {
        private T target;

        View leftImgView;

        View checkUpdateView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is nulled after the first unbind, so a second call throws instead of
            // touching a released activity.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Listeners are removed through the views stored during bind, then each field bound there
         * is set back to null.
         */
        protected void unbind(T target) {
            target.mTitle = null;
            leftImgView.setOnClickListener(null);
            target.mBackView = null;
            target.mDeleteView = null;
            target.mVersionText = null;
            target.mCopyRightTagText = null;
            checkUpdateView.setOnClickListener(null);
            target.mUpdateButton = null;
            target.mAppName = null;
        }
    }
}
