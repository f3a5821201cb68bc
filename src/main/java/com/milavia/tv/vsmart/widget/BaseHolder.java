package com.milavia.tv.vsmart.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView holder that inflates its own row layout into the parent and binds one item of
 * type T.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(int layoutId, ViewGroup parent, int viewType) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void refreshData(T data, int position);
}
