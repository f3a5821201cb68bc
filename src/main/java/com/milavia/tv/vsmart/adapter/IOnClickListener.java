package com.milavia.tv.vsmart.adapter;

import android.view.View;

/**
 * Click callback of the follow lists. item is the row's own entity (a category, a topic or a
 * followed account), so each handler casts it to the type its adapter binds.
 */
public interface IOnClickListener {
    void onClick(View view, Object item, int position);
}
