/*
 * Binds a NewsPhotoPagePopupWindow to its inflated layout. bind looks up the view pager, page
 * label, save button and root layout by id and assigns them to the target's fields. Clicks on the
 * pager and the save button are routed to target.onViewClicked. The returned InnerUnbinder keeps
 * the two clickable views so that unbind can detach their listeners and null all four fields, and
 * it can do this only once.
 */
package com.milavia.tv.vsmart.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class NewsPhotoPagePopupWindow$$ViewBinder<T extends NewsPhotoPagePopupWindow>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        NewsPhotoPagePopupWindow$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from source, and the description string
        // names the field and method in that error.
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager' and method 'onViewClicked'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        // The view is kept so that unbind can remove its listener without looking it up again.
        unbinder.viewPagerView = view;
        // The debouncing listener drops a click that follows another too closely, so one tap
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);

            }
        });
        view = finder.findRequiredView(source, R.id.page, "field 'page'");
        target.page = finder.castView(view, R.id.page, "field 'page'");
        view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
        target.save = finder.castView(view, R.id.save, "field 'save'");
        unbinder.saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.root_view, "field 'root'");
        target.root = finder.castView(view, R.id.root_view, "field 'root'");
        return unbinder;

    }


    /**
     * This hook can be overridden to supply a different unbinder.
     */
    protected NewsPhotoPagePopupWindow$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new NewsPhotoPagePopupWindow$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends NewsPhotoPagePopupWindow> implements Unbinder {
        private T target;

        View viewPagerView;
        View saveView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            // A null target means unbind already ran, so a second call throws instead of touching
            // stale views.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                this.target = null;
            }
        }

        protected void unbind(T target) {
            // Removing the listeners stops the views from holding the popup through the anonymous
            // listeners, which capture target.
            this.viewPagerView.setOnClickListener((View.OnClickListener) null);
            target.viewPager = null;

            target.page = null;
            this.saveView.setOnClickListener((View.OnClickListener) null);
            target.save = null;

            target.root = null;
        }
    }
}
