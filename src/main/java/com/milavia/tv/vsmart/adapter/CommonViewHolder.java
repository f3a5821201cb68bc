package com.milavia.tv.vsmart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for rows that bind themselves: the item view is the row widget, and the adapters cast
 * itemView back to it when binding.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
