/*
 * Binds the five title-bar and delete views of the collection fragment after the parent binder has
 * bound its shared views, and clears them again on unbind. bind reuses the unbinder returned by
 * the parent binder instead of making a second one. The nested unbinder lets the parent release
 * its fields first and then nulls this fragment's own views.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

public class PersonCollectionFragment$$ViewBinder<T extends PersonCollectionFragment> extends CommonFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The parent runs first so the shared views are bound. The unbinder it returns is cast to this
    // class's InnerUnbinder and returned, so one object releases both sets of fields.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // Each lookup is required, so a layout without the id fails with a message naming the field.
    // castView then checks that the view has the expected widget type.
    target.titleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_view, "field 'titleText'"), R.id.title_view, "field 'titleText'");
    target.titleBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_img, "field 'titleBack'"), R.id.left_img, "field 'titleBack'");
    target.editorText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cancle_text, "field 'editorText'"), R.id.cancle_text, "field 'editorText'");
    target.mDeleteView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_img, "field 'mDeleteView'"), R.id.right_img, "field 'mDeleteView'");
    target.deleteAll = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.delete_all, "field 'deleteAll'"), R.id.delete_all, "field 'deleteAll'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PersonCollectionFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Parent fields are cleared first, then the five views bound above, so the fragment keeps no
     * view references after unbinding.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.titleText = null;
      target.titleBack = null;
      target.editorText = null;
      target.mDeleteView = null;
      target.deleteAll = null;
    }
  }
}
