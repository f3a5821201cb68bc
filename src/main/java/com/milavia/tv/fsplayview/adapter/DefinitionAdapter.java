/*
 * Lists video resolutions in a dropdown-style adapter and tracks which one is selected. Rows are
 * inflated once, sized from dimension resources and reused through a ViewHolder tag. The selection
 * is set either by object or by position, and each setter refreshes the list. A row is highlighted
 * when its resolution code matches the selected one's code. resetData swaps the contents while
 * keeping the same backing list object.
 */
package com.milavia.tv.fsplayview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsplayview.R;

import java.util.ArrayList;
import java.util.List;

public class DefinitionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<FSResolution> mResolutions;
    /**
     * Current selection. It may be an object that is not in mResolutions, because getView compares
     * by code and not by identity.
     */
    private FSResolution mSelected;

    public DefinitionAdapter(Context context, List<FSResolution> list) {
        mContext = context;
        mResolutions = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResolutions == null ? 0 : mResolutions.size();
    }

    @Override
    public Object getItem(int position) {
        return mResolutions == null ? null : mResolutions.get(position);
    }

    public FSResolution getSelectResolution() {
        return mSelected;
    }

    public int getSelected() {
        // Returns -1 when nothing is selected. Otherwise it returns the position that List.indexOf
        // finds, which depends on how FSResolution defines equality.
        return mSelected == null ? -1 : mResolutions.indexOf(mSelected);
    }

    public void setSelected(FSResolution selected) {
        mSelected = selected;
        this.notifyDataSetChanged();
    }

    public void setSelected(int position) {
        // Valid positions run from 0 to size minus one: with 3 items, only 0 to 2 are accepted.
        // Out-of-range positions are ignored, with no refresh.
        if (position < 0 || position > mResolutions.size() - 1) {
            return;
        }
        mSelected = mResolutions.get(position);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public TextView defNameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item layout's own root layout parameters are not
            // applied.
            convertView = mInflater.inflate(R.layout.view_player_definition_list_item, null);
            holder.defNameView = (TextView) convertView.findViewById(R.id.player_definition_name_text);
            convertView.setTag(holder);
            // The text view's size is taken from dimension resources only when a row is first
            // inflated. Reused rows keep the size they already have.
            ViewGroup.LayoutParams lp = holder.defNameView.getLayoutParams();
            lp.width = (int) mContext.getResources().getDimension(R.dimen.player_fs_definition_list_width);
            lp.height = (int) mContext.getResources().getDimension(R.dimen.player_fs_definition_list_height);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView holderView = holder.defNameView;
        holderView.setText(mResolutions.get(position).name);
        // code相同时认为选中的为同一个对象
        if (mSelected != null && mSelected.code.equals(mResolutions.get(position).code)) {
            // Both branches set a color because a reused row may still carry the highlight from
            // another position.
            holderView.setTextColor(mContext.getResources().getColor(R.color.seekbar_background_color));
        } else
            holderView.setTextColor(Color.WHITE);
        return convertView;
    }

    public void resetData(List<FSResolution> list) {
        // The new items are copied into the list given to the constructor (or a new list when that
        // was null), which is cleared first.
        // The same-list check matters because clear() would empty the source before addAll runs. A
        // null list leaves the data untouched.
        if (list != null && list != mResolutions) {
            if (mResolutions == null) {
                mResolutions = new ArrayList<FSResolution>();
            }
            mResolutions.clear();
            mResolutions.addAll(list);
            notifyDataSetChanged();
        }
    }
}
