/*
 * Binds InterestActivity's back button, tag layout, OK button and loading view by id. Clicks on
 * the back and OK buttons go to the activity's onClick through debouncing listeners. The unbinder
 * keeps those two views so unbind can detach their listeners before nulling the fields. Unbinding
 * works only once.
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
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.tv.vsmart.widget.WarpLinearLayout;

@SuppressWarnings({ "unchecked", "deprecation" })
public class InterestActivity$$ViewBinder<T extends InterestActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.interest_back, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = finder.castView(view, R.id.interest_back, "field 'mBackBtn'");
    // Stored so unbind can clear the listener on the exact view that received it.
    unbinder.backView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself through a post
    // to the main thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The tag layout and the loading view get no listener, so the unbinder keeps no reference to
    // them.
    view = finder.findRequiredView(source, R.id.interest_tag_layout, "field 'mInterestTagLayout'");
    target.mInterestTagLayout = finder.castView(view, R.id.interest_tag_layout, "field 'mInterestTagLayout'");
    view = finder.findRequiredView(source, R.id.interest_select_ok, "field 'mSelectOKBtn' and method 'onClick'");
    target.mSelectOKBtn = finder.castView(view, R.id.interest_select_ok, "field 'mSelectOKBtn'");
    unbinder.selectOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.interest_data_loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.interest_data_loading_view, "field 'mLoadingView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends InterestActivity> implements Unbinder {
    private T target;

    View backView;

    View selectOkView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Listeners are removed along with the fields, so the views no longer hold the activity
      // through these anonymous listeners.
      backView.setOnClickListener(null);
      target.mBackBtn = null;
      target.mInterestTagLayout = null;
      selectOkView.setOnClickListener(null);
      target.mSelectOKBtn = null;
      target.mLoadingView = null;
    }
  }
}
