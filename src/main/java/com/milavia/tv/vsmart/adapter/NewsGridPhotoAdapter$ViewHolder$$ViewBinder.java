/*
 * Uses Butter Knife's Finder to fill the gridViewPic and gif fields of a
 * NewsGridPhotoAdapter.ViewHolder from the source view. It fails if either id is missing, and it
 * returns an Unbinder that sets both fields back to null.
 */
package com.milavia.tv.vsmart.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.vsmart.R;

public class NewsGridPhotoAdapter$ViewHolder$$ViewBinder<T extends NewsGridPhotoAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // 1. Create a new Unbinder instance that takes in the target View to be bound.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // 2. Do any binding
        target.gridViewPic = (ZQImageViewRoundOval) finder.castView((View) finder.findRequiredView(source, R.id.grid_view_pic, "field 'gridViewPic'"), R.id.grid_view_pic, "field 'gridViewPic'");
        // findRequiredView fails at bind time if the view is absent, and castView checks the type
        // for the named field.
        target.gif = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.gif, "field 'gif'"), R.id.gif, "field 'gif'");
        // 3. Return the new Unbinder instance.
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends NewsGridPhotoAdapter.ViewHolder> implements Unbinder {

        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws, because the first one sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }


        /**
         * Clears only the two fields that were bound; subclasses can override this to clear more.
         */
        protected void unbind(T target) {
            target.gridViewPic = null;
            target.gif = null;
        }
    }
}
