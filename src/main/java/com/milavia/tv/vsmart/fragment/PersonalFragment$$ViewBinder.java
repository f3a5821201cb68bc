/*
 * Wires the personal-center fragment's views and click handlers to its fields and methods, then
 * returns an unbinder that undoes this. bind looks up each view in the given source and casts it
 * to the field's type. It stores every view that gets a click listener in the unbinder, so those
 * listeners can be removed later even where the fragment keeps no field for the view. unbind must
 * be called at most once after bind: it removes those listeners, nulls the fragment's view fields,
 * and then drops its own reference to the fragment.
 */
package com.milavia.tv.vsmart.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FsBlurView;

public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ViewBinder<T> {
  /**
   * Lookups run in a fixed order, and each one is required, so one missing id stops the binding
   * partway through. The quoted description names the field and method for the error that is
   * raised in that case.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each listener-bearing view can be recorded on it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onClickLogin'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    // Keeping the raw view here lets unbind clear its listener without going back through the
    // fragment's field.
    unbinder.userName = view;
    // The debouncing listener filters out rapid repeat clicks before it forwards the click to the
    // fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_icon, "field 'mLoginIcon' and method 'onClickPhoto'");
    target.mLoginIcon = finder.castView(view, R.id.login_icon, "field 'mLoginIcon'");
    unbinder.loginIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPhoto(p0);
      }
    });
    // These views get a field but no listener, so the unbinder keeps no reference to them.
    target.mLoginHeader = finder.castView(finder.<View>findRequiredView(source, R.id.login_header, "field 'mLoginHeader'"), R.id.login_header, "field 'mLoginHeader'");
    target.transferView = finder.castView(finder.<View>findRequiredView(source, R.id.transfer_view, "field 'transferView'"), R.id.transfer_view, "field 'transferView'");
    target.settingContainer = finder.castView(finder.<View>findRequiredView(source, R.id.setting_container, "field 'settingContainer'"), R.id.setting_container, "field 'settingContainer'");
    view = finder.findRequiredView(source, R.id.usercancel_ll, "field 'usercancel_ll' and method 'onPeronItemClick'");
    target.usercancel_ll = finder.castView(view, R.id.usercancel_ll, "field 'usercancel_ll'");
    unbinder.usercancelLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    target.recordList = finder.castView(finder.<View>findRequiredView(source, R.id.record_list, "field 'recordList'"), R.id.record_list, "field 'recordList'");
    target.recordContainer = finder.castView(finder.<View>findRequiredView(source, R.id.record_container, "field 'recordContainer'"), R.id.record_container, "field 'recordContainer'");
    view = finder.findRequiredView(source, R.id.user_record, "field 'userRecord' and method 'onPeronItemClick'");
    target.userRecord = finder.castView(view, R.id.user_record, "field 'userRecord'");
    unbinder.userRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    // The status bar stays a plain View, so it needs no cast.
    target.status_bar = finder.findRequiredView(source, R.id.status_bar, "field 'status_bar'");
    // These rows have a click handler but no fragment field, so the unbinder's reference is the
    // only way to reach them again.
    view = finder.findRequiredView(source, R.id.layout_favorite, "method 'onPeronItemClick'");
    unbinder.layoutFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_watch_history, "method 'onPeronItemClick'");
    unbinder.layoutWatchHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_setting, "method 'onPeronItemClick'");
    unbinder.layoutSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_feedback, "method 'onPeronItemClick'");
    unbinder.layoutFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_my_download, "method 'onPeronItemClick'");
    unbinder.layoutMyDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_shop, "method 'onPeronItemClick'");
    unbinder.layoutShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeronItemClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the fragment and every view that received a listener in bind.
   */
  protected static class InnerUnbinder<T extends PersonalFragment> implements Unbinder {
    /**
     * A null value marks bindings as already cleared, which guards against a second unbind.
     */
    private T target;

    View userName;

    View loginIcon;

    View usercancelLl;

    View userRecord;

    View layoutFavorite;

    View layoutWatchHistory;

    View layoutSetting;

    View layoutFeedback;

    View layoutMyDownload;

    View layoutShop;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails fast instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after unbind(target) succeeds.
      target = null;
    }

    /**
     * For each binding this clears the listener first and then nulls the field, in the same order
     * that bind used.
     */
    protected void unbind(T target) {
      userName.setOnClickListener(null);
      target.mUserName = null;

      loginIcon.setOnClickListener(null);
      target.mLoginIcon = null;

      target.mLoginHeader = null;
      target.transferView = null;
      target.settingContainer = null;
      usercancelLl.setOnClickListener(null);
      target.usercancel_ll = null;
      target.recordList = null;
      target.recordContainer = null;
      userRecord.setOnClickListener(null);
      target.userRecord = null;
      target.status_bar = null;

      // These views have no fragment field, so only their listeners need clearing.
      layoutFavorite.setOnClickListener(null);
      layoutWatchHistory.setOnClickListener(null);
      layoutSetting.setOnClickListener(null);
      layoutFeedback.setOnClickListener(null);
      layoutMyDownload.setOnClickListener(null);
      layoutShop.setOnClickListener(null);
    }
  }
}
