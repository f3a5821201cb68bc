/*
 * Builds a white vertical menu of two text items and keeps it hidden until setVmisVideoInfo stores
 * the item, sets the follow label and drops the window below the anchor. Both items use this
 * window as their click listener; it tells them apart by view identity and forwards the stored
 * item to INewsMoreClick. The no-interest text is fixed at creation, while the follow text changes
 * with each item.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

/**
 * Small menu under a news block's "more" button: follow (or followed) the block's account, and
 * "not interested". It drops down from the button as soon as the item is set.
 */
public class NewsMorePopupWindow extends PopupWindow implements View.OnClickListener {

    private final INewsMoreClick mListener;
    private final LinearLayout mAnchor;
    private final TextView mFollowView;
    private final TextView mNoInterestView;
    private VMISVideoInfo mVmisVideoInfo;

    public NewsMorePopupWindow(Activity activity, INewsMoreClick listener, LinearLayout anchor) {
        super(activity);
        mListener = listener;
        mAnchor = anchor;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mFollowView = newItem(activity);
        mNoInterestView = newItem(activity);
        mNoInterestView.setText(R.string.news_more_no_interest);
        root.addView(mFollowView);
        root.addView(mNoInterestView);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable and a non-null background lets a touch outside
        // the menu close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView newItem(Activity activity) {
        int h = FSScreen.dip2px(activity, 20);
        int v = FSScreen.dip2px(activity, 12);
        TextView item = new TextView(activity);
        item.setTextColor(Color.parseColor("#333333"));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(h, v, h, v);
        item.setOnClickListener(this);
        return item;
    }

    /**
     * info must not be null, because its subscribe flag is read right away. Only 1 counts as
     * followed; 0 or any other value shows the add-follow text. Each call shows the window again
     * below the anchor.
     */
    public void setVmisVideoInfo(VMISVideoInfo info) {
        mVmisVideoInfo = info;
        boolean followed = info.getIs_subscribe() == 1;
        mFollowView.setText(followed ? R.string.followed : R.string.add_follow);
        showAsDropDown(mAnchor);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing when no listener was given or before an item has been set.
        if (mListener == null || mVmisVideoInfo == null) {
            return;
        }
        if (v == mFollowView) {
            // The follow item passes the tapped view along with the item; the no-interest item
            // passes only the item.
            mListener.FollowClick(mVmisVideoInfo, v);
        } else if (v == mNoInterestView) {
            mListener.NoInterestClick(mVmisVideoInfo);
        }
    }

    public interface INewsMoreClick {
        void FollowClick(VMISVideoInfo vmisVideoInfo, View view);

        void NoInterestClick(VMISVideoInfo vmisVideoInfo);
    }
}
