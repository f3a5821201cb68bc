/*
 * Fills the four view fields that PersonDownloadingFragment adds, after the parent binder has
 * bound its own. Each view is looked up by id as a required view and cast to the field's type. The
 * nested unbinder later sets those same four fields back to null, after the parent's unbind has
 * run.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

public class PersonDownloadingFragment$$ViewBinder<T extends PersonDownloadingFragment> extends CommonFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The parent binds its fields first and creates the unbinder through createUnbinder. That
    // method is overridden below, so the cast to InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    
    View view;
    // The quoted field name only labels the error that Butter Knife raises when the layout lacks
    // this id.
    view = finder.findRequiredView(source, R.id.downloading_delete_container, "field 'deleteContainer'");
    target.deleteContainer = (LinearLayout) finder.castView(view, R.id.downloading_delete_container, "field 'deleteContainer'");
    view = finder.findRequiredView(source, R.id.downloading_select_all, "field 'selectAll'");
    target.selectAll = (TextView) finder.castView(view, R.id.downloading_select_all, "field 'selectAll'");
    view = finder.findRequiredView(source, R.id.downloading_delete, "field 'delete'");
    target.delete = (TextView) finder.castView(view, R.id.downloading_delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.download_hint, "field 'downloadHint'");
    target.downloadHint = (RelativeLayout) finder.castView(view, R.id.download_hint, "field 'downloadHint'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PersonDownloadingFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      
      // Nulling the fields stops the fragment from keeping views after the binding ends.
      target.deleteContainer = null;
      target.selectAll = null;
      target.delete = null;
      target.downloadHint = null;
    }
  }
}
