/*
 * Shows follow categories as text titles, highlights one selected position, and reports row clicks
 * to the IOnClickListener along with the bound entity and its position. The selected row gets the
 * selected drawable and color. Every other row gets the plain style. While nothing is selected,
 * binding position 0 selects it and fires a click, so the listener receives the default choice.
 * setSelectedPos moves the highlight and rebinds every row.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.FollowCategoryEntity;
import com.milavia.tv.vsmart.R;

import java.util.List;

public class FollowCategoryListAdapter extends RecyclerView.Adapter<FollowCategoryListAdapter.categoryViewHolder> {
    Context mContext;
    List<FollowCategoryEntity> mFollowCategoryEntities;
    IOnClickListener mOnClickListener;
    /**
     * -1 means nothing is selected yet. The first bind of position 0 replaces it with 0, so the
     * auto-select in onBindViewHolder runs at most once until something sets it back to -1.
     */
    int selectedPos = -1;

    public FollowCategoryListAdapter(Context context, List<FollowCategoryEntity> themeEntities,
                                     IOnClickListener onClickListener) {
        mContext = context;
        mFollowCategoryEntities = themeEntities;
        mOnClickListener = onClickListener;
    }

    @Override
    public FollowCategoryListAdapter.categoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_follow_category_layout, null);
        return new FollowCategoryListAdapter.categoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FollowCategoryListAdapter.categoryViewHolder holder, int position) {
        // bindData must run before the selection branch because performClick below reads the
        // entity and position it stores.
        holder.bindData(mFollowCategoryEntities.get(position), position);
        if (selectedPos == position) {
            holder.getThemeTitle().setBackgroundResource(R.drawable.follow_category_selected);
            holder.getThemeTitle().setTextColor(mContext.getResources().getColor(R.color.folloe_categroy_selected));
        } else {
            // With no selection, row 0 becomes selected and performClick sends (row 0 entity, 0)
            // to the listener, just like a tap.
            if (selectedPos == -1 && position == 0) {
                selectedPos = position;
                holder.getItemView().performClick();
                holder.getThemeTitle().setBackgroundResource(R.drawable.follow_category_selected);
                holder.getThemeTitle().setTextColor(mContext.getResources().getColor(R.color.folloe_categroy_selected));
            } else {
                holder.getThemeTitle().setBackgroundResource(R.drawable.follow_category);
                holder.getThemeTitle().setTextColor(mContext.getResources().getColor(R.color.text_title));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFollowCategoryEntities.size();
    }

    public class categoryViewHolder extends RecyclerView.ViewHolder {
        TextView mThemeTitle;

        public TextView getThemeTitle() {
            return mThemeTitle;
        }

        public View getItemView() {
            return mItemView;
        }

        View mItemView;

        FollowCategoryEntity mFollowCategoryEntity;
        /**
         * This is the adapter position captured at bind time, and it is what the click listener
         * receives.
         */
        int mPosition;

        public categoryViewHolder(View itemView) {
            super(itemView);
            mThemeTitle = (TextView) itemView.findViewById(R.id.theme_item_title);
            mItemView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(view, mFollowCategoryEntity, mPosition);
                }
            });
        }

        public void bindData(FollowCategoryEntity followCategoryEntity, int position) {
            mFollowCategoryEntity = followCategoryEntity;
            mPosition = position;
            getThemeTitle().setText(followCategoryEntity.getName());
        }
    }

    public void setSelectedPos(int pos) {
        // Reselecting the current position returns without a redraw. Any other value rebinds all
        // rows so the old highlight is repainted plain.
        if (selectedPos == pos) {
            return;
        }
        selectedPos = pos;
        notifyDataSetChanged();
    }
}
