/*
 * Connects the history title bar to the fragment's finish action, adding to whatever the parent
 * binder sets up. It keeps that view in the unbinder so its click listener can be cleared later,
 * which means bind has to run before unbind.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

public class HistoryListFragment$$ViewBinder<T extends HistoryListFragment> extends CommonFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The parent bind builds its unbinder through createUnbinder, which is overridden below, so
    // this cast to the subclass holds.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source,R.id.history_title_bar, "method 'finish'");
    unbinder.titleBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HistoryListFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    View titleBar;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      // The parent unbinder runs first, then the title bar listener is dropped so the view no
      // longer calls into the fragment.
      titleBar.setOnClickListener(null);
    }
  }
}
