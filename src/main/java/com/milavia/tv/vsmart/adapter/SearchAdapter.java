/*
 * Shows the search history as a list of strings. Tapping an entry runs a search through the
 * fragment and reports a stat event. Tapping its remove icon deletes the entry both from the list
 * and from the stored history preference. That preference is one string with entries separated by
 * "'='". Once the last entry is gone, the fragment is told to clear its history. Clicks do nothing
 * in the fragment until setSearchBaseFragment has been called.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.SearchBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    public static final String TAG = "SearchAdapter";

    private LayoutInflater mInflater;
    /**
     * The list is held by reference, not copied, so removals made here also change the caller's
     * list.
     */
    private List<String> mItems;
    /**
     * The layout, whether this default or one given to the three-argument constructor, must
     * provide both R.id.text_search and R.id.history_remove, because getView looks up both.
     */
    private int mResId = R.layout.view_search_hotword_item;
    private SearchBaseFragment mSearchBasetFragment;


    public SearchAdapter(Context context, List<String> items) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    public SearchAdapter(Context context, List<String> items, int resId) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
        mResId = resId;
    }

    /**
     * This does not refresh the list on its own. The caller has to call notifyDataSetChanged
     * afterwards.
     */
    public void setItems(List<String> items) {
        mItems = items;
    }

    public void setSearchBaseFragment(SearchBaseFragment searchFragment){
        mSearchBasetFragment = searchFragment;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A new row is inflated with its views cached in a tag. A recycled row reuses that cached
        // holder, so each row's child lookups happen once.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(mResId, parent, false);
            holder.historyText = (TextView) view.findViewById(R.id.text_search);
            holder.removeImage = (ImageView) view.findViewById(R.id.history_remove);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (mItems == null || mItems.size() == 0){
            return null;
        }
        // The listeners capture this string, not the position, so a tap acts on the text the row
        // was bound with.
        final String content = mItems.get(position);
        holder.historyText.setText(content);
        holder.historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchBasetFragment != null){
                    //搜索并上报点击事件
                    mSearchBasetFragment.search(content);

                    STAT.instance().reportEvent("search", "history", content, "", "", FSVPlusApp.mFSVPlusApp);
                }
            }
        });
        holder.removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHistory(content);
            }
        });
        return view;
    }

    private void refreshHistory(String content) {
        if (mItems == null || mItems.size() == 0){
            return;
        }
        // List.remove(Object) takes out only the first equal entry. The in-memory list is
        // refreshed before the fragment is told the list is empty.
        if(mItems.contains(content)){
            mItems.remove(content);
            notifyDataSetChanged();
        }
        if(mItems.size() == 0 && mSearchBasetFragment != null){
            mSearchBasetFragment.clearHistory();
        }
        // The stored history is updated even when the string was not in the in-memory list.
        removeHistoryItem(content);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored here, because passing it on would make the base Observable
        // throw IllegalArgumentException.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private void removeHistoryItem(String content) {
        if (content == null){
            return;
        }
        String aHistory = FSPreference.instance().getString(FSPreference.PrefID.PREF_SEARCH_HISTORY);
        // For example, the stored "a'='b'='c" splits into a, b, c. Removing b writes back "a'='c".
        // The ArrayList copy is needed because the list from Arrays.asList cannot shrink.
        String[] history = TextUtils.split(aHistory, "'='");
        ArrayList<String> histories = new ArrayList<>(Arrays.asList(history));
        if (histories.contains(content)) {
            // Only the first matching entry is removed. If the same text was stored twice, the
            // other copy stays.
            histories.remove(content);
        }
        FSPreference.instance().putString(FSPreference.PrefID.PREF_SEARCH_HISTORY, TextUtils.join("'='", histories));
    }

    private class ViewHolder {
        TextView historyText;
        ImageView removeImage;
    }
}
