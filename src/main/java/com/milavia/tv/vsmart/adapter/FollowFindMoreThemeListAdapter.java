/*
 * Shows each element of an untyped list as a RadioView, creating the view with the fragment,
 * context, and click listener. Each bind casts the element to VMISVideoInfo, passes it to
 * setRadioData with false, and stores it as the view's tag.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.widget.RadioView;

import java.util.List;

public class FollowFindMoreThemeListAdapter extends RecyclerView.Adapter<FollowFindMoreThemeListAdapter.FollowRecentUpdateViewHolder> {

    private Context mContext;
    private Fragment mFragment;
    private final IClickListener mOnClickListener;
    private List list;

    private int lastPosition = -1;

    public FollowFindMoreThemeListAdapter(Context context, List followUserLists, Fragment fragment, IClickListener onClickListener) {
        mContext = context;
        list = followUserLists;
        mFragment = fragment;
        mOnClickListener = onClickListener;
    }

    @Override
    public FollowRecentUpdateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioView view = new RadioView(mFragment, mContext, mOnClickListener);
        return new FollowRecentUpdateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowRecentUpdateViewHolder holder, int position) {
        // The list is raw, so any element that is not a VMISVideoInfo fails here with a
        // ClassCastException.
        VMISVideoInfo followUserList = (VMISVideoInfo) list.get(position);
        RadioView view = (RadioView) holder.itemView;
        view.setRadioData(followUserList, false);
        // The tag is reset on every bind, so a recycled view always carries the item it currently
        // shows.
        view.setTag(followUserList);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class FollowRecentUpdateViewHolder extends RecyclerView.ViewHolder {

        public FollowRecentUpdateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
