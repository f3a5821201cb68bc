/*
 * Binds the history screen's title bar and delete-all views onto the fragment, on top of the views
 * the parent binder handles, and clears them again on unbind. bind lets the parent bind first,
 * then looks up each required view by id and casts it into the matching target field; unbind runs
 * the parent's clearing before nulling these five fields.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

public class PersonHistoryFragment$$ViewBinder<T extends PersonHistoryFragment> extends CommonFragment$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The parent binds its own views first; this cast only holds when the returned unbinder is the
    // InnerUnbinder that createUnbinder below builds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // Butter Knife's findRequiredView throws, naming the quoted field, when the id is absent from
    // the inflated layout, so every id used here must exist in the history layout.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_view, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.left_img, "field 'titleBack'");
    target.titleBack = finder.castView(view, R.id.left_img, "field 'titleBack'");
    view = finder.findRequiredView(source, R.id.cancle_text, "field 'editorText'");
    target.editorText = finder.castView(view, R.id.cancle_text, "field 'editorText'");
    view = finder.findRequiredView(source, R.id.right_img, "field 'mDeleteView'");
    target.mDeleteView = finder.castView(view, R.id.right_img, "field 'mDeleteView'");
    view = finder.findRequiredView(source, R.id.delete_all, "field 'deleteAll'");
    target.deleteAll = finder.castView(view, R.id.delete_all, "field 'deleteAll'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PersonHistoryFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      target.titleText = null;
      target.titleBack = null;
      target.editorText = null;
      target.mDeleteView = null;
      target.deleteAll = null;
    }
  }
}
