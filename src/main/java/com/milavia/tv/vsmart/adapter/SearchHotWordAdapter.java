package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavia.tv.fscommon.entity.FSBaseEntity;
import com.milavia.tv.vsmart.R;

import java.util.List;

/**
 * Lists hot search words with a numbered rank. Text ads can be merged in at their own positions.
 */
public class SearchHotWordAdapter extends BaseAdapter {
    public static final String TAG = "SearchAdapter";

    private LayoutInflater mInflater;
    private List<FSBaseEntity.TextAd> mItems;
    private int mResId = R.layout.view_search_hotword_item;

    //热词最大显示个数
    private static final int HOTWORD_MAX_COUNT = 10;


    public SearchHotWordAdapter(Context context, List<FSBaseEntity.TextAd> items) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    public SearchHotWordAdapter(Context context, List<FSBaseEntity.TextAd> items, int resId) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
        mResId = resId;
    }

    public void setItems(List<FSBaseEntity.TextAd> items) {
        mItems = items;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        if (mItems == null || mItems.size()<= 0) {
            return 0;
        } else {
            return mItems.size();
        }
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        if (mItems == null || mItems.size() <= 0 || position >= mItems.size()) {
            return null;
        } else {
            return mItems.get(position);
        }
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(mResId, null);
            holder.orderText = (TextView) view.findViewById(R.id.order_search);
            holder.hotWordText = (TextView) view.findViewById(R.id.text_search);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        if (mItems == null || mItems.size() <= 0) {
            return view;
        }
        // Ranks are shown 1-based.
        holder.orderText.setText(String.valueOf(position+1));
        // Ranks 1-2 use red, ranks 3-4 use color_ff8d1d, and all later ranks use color_cccccc.
        switch (position) {
            case 0:
            case 1:
                holder.orderText.setBackgroundResource(R.color.red);
                break;
            case 2:
            case 3:
                holder.orderText.setBackgroundResource(R.color.color_ff8d1d);
                break;
            default:
                holder.orderText.setBackgroundResource(R.color.color_cccccc);
                break;
        }

        holder.hotWordText.setText(mItems.get(position).getTextContext());
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ViewHolder {
        TextView orderText;
        TextView hotWordText;
    }

    public void appendAdData(List<FSBaseEntity.TextAd> data) {
        //按广告指定位置插入，并截断到最大显示个数
        for(int i = 0; i < data.size(); i++){
            // Ads are inserted in order, so each later position counts entries already added. For
            // example, with ads at 2 and 5, the second lands at index 5 after the first has
            // shifted the list. Ads at or past the current size are dropped, and a negative
            // position makes List.add throw.
            int adPosition = data.get(i).getPosition();
            if (adPosition < mItems.size()) {
                mItems.add(data.get(i).getPosition(), data.get(i));
            }
        }
        if (mItems.size() > HOTWORD_MAX_COUNT) {
            // Caps the list at HOTWORD_MAX_COUNT rows. subList returns a view backed by the
            // earlier list, not a copy.
            mItems = mItems.subList(0, HOTWORD_MAX_COUNT);
        }
        notifyDataSetChanged();
        return;
    }
}
