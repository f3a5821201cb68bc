/*
 * Connects the activity's fragment container view to its field and later clears it. bind looks the
 * view up by id as a required view, casts it to FrameLayout, stores it on the target and returns
 * an unbinder holding that target.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class PersonCollectionActivity$$ViewBinder<T extends PersonCollectionActivity>
  implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);

		View view;
		view = (View) finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
		target.mFragmentContainer = (FrameLayout) finder.castView(view, R.id.fragment_container, "field 'mFragmentContainer'");

		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends PersonCollectionActivity> implements Unbinder {
		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		/**
		 * The target is nulled after the field is cleared, so a second unbind call throws
		 * IllegalStateException instead of touching the activity again.
		 */
		@Override public final void unbind() {
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		protected void unbind(T target) {
			target.mFragmentContainer = null;
		}
	}
}
