/*
 * Shows recording entries in a RecyclerView, with one extra footer row after the last entry. Rows
 * are built in code: RecordListItem for entries and RecordFooterItem for the footer, both given
 * the fragment. Binding passes each entry to its row through setRecordData, and the footer gets no
 * data.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milavia.tv.fsnet.entity.PC.RecordEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.widget.RecordFooterItem;
import com.milavia.tv.vsmart.widget.RecordListItem;

import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordListViewHolder>{

    private List<RecordEntity> mList;
    private Context mContext;
    private Fragment mFragment;

    /**
     * View type ids returned by getItemViewType and read in onCreateViewHolder.
     */
    public static final int ITEM_FOOTER = 1;
    public static final int ITEM_NORMAL = 2;

    private static final int ITEM_FOOTER_COUNT = 1;


    public RecordListAdapter(Context context, List<RecordEntity> list, Fragment fragment) {
        mContext = context;
        mList = list;
        mFragment = fragment;
    }

    @Override
    public RecordListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = null;
        // The default branch builds a footer for ITEM_FOOTER, and also for RecyclerView's default
        // type 0, which an empty list produces.
        switch (viewType) {
            case ITEM_NORMAL:
                itemView = new RecordListItem(mContext, mFragment);
                break;
            default:
                itemView = new RecordFooterItem(mContext, mFragment);
                break;
        }
        RecordListViewHolder holder = new RecordListViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecordListViewHolder holder, int position) {
        // Positions at or past the list size are the footer and need no binding.
        if (position >= mList.size()) {
            return;
        }

        int itemType = getItemViewType(position);
        switch (itemType) {
            case ITEM_FOOTER:
                RecordFooterItem item = (RecordFooterItem)holder.itemView;
                break;
            case ITEM_NORMAL:
                RecordEntity recordEntity = mList.get(position);
                RecordListItem listItem = (RecordListItem)holder.itemView;
                listItem.setRecordData(recordEntity);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        // One footer row is added: 3 entries give 4 rows, and position 3 is the footer.
        return mList.size() + ITEM_FOOTER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, the only row, position 0, gets RecyclerView's default type 0, which
        // onCreateViewHolder also builds as a footer.
        if (mList.size() == 0 && position == 0) {
            return super.getItemViewType(position);
        }
        // Positions from the list size onward are footers; all earlier ones are entries.
        return position >= mList.size() ? ITEM_FOOTER : ITEM_NORMAL;
    }

    public class RecordListViewHolder extends RecyclerView.ViewHolder {

        public RecordListViewHolder(View itemView) {
            super(itemView);
        }
    }

    class VideoOnClickListener implements View.OnClickListener{

        private VMISVideoInfo vmisVideoInfo;

        public VideoOnClickListener(VMISVideoInfo videoInfo) {
            vmisVideoInfo = videoInfo;
        }

        @Override
        public void onClick(View view) {
        }
    }
}
