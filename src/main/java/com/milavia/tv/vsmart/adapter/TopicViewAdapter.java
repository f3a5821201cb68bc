/*
 * Shows each entry of a supplied list as a title row and forwards taps to an optional
 * IClickListener. Before a tap is forwarded, the tapped view is tagged with the window position
 * and size of the RecyclerView holding it, so the receiver can read that geometry from the view
 * alone.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.List;

public class TopicViewAdapter extends RecyclerView.Adapter<TopicViewAdapter.TopicViewHolder> {

    private Context mContext;
    /**
     * Raw list shared with the caller; each entry is cast to VMISVideoInfo on bind, so an element
     * of any other type fails there.
     */
    private List list;
    /**
     * Scratch buffer for getLocationInWindow, reused and overwritten on every click.
     */
    private int[] location = new int[2];
    private IClickListener listener;


    public TopicViewAdapter(Context context, List mlist) {
        this.mContext = context;
        list = mlist;
    }

    public void setTopicItemListener(IClickListener listener) {
        this.listener = listener;
    }


    @Override
    public TopicViewAdapter.TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.topic_view_layout_item, null);
        return new TopicViewAdapter.TopicViewHolder(view);
    }


    @Override
    public void onBindViewHolder(TopicViewAdapter.TopicViewHolder holder, int position) {

        // Kept final so the click handler keeps the entry that was bound at this moment.
        final VMISVideoInfo info = (VMISVideoInfo) list.get(position);
        holder.topicTextView.setText(info.getTitle());

        holder.topicTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener taps do nothing and no tags are written.
                if (listener != null) {
                    ViewParent p=v.getParent();
                    // Geometry tags are only written when the row's direct parent is a
                    // RecyclerView; otherwise the listener still fires, and the view keeps
                    // whatever tags it already had.
                    if(p!=null&&p instanceof RecyclerView){
                        RecyclerView recyclerView=(RecyclerView)p;
                        recyclerView.getLocationInWindow(location);
                        // Left padding is subtracted from x and added on both sides of the width,
                        // e.g. window x 100, measured width 600 and padding 20 give x 80 and width
                        // 640.
                        v.setTag(R.id.view_x,location[0]-(int)mContext.getResources().getDimension(R.dimen.topic_view_padding_left));
                        v.setTag(R.id.view_y,location[1]);
                        v.setTag(R.id.view_w,recyclerView.getMeasuredWidth()+(int)mContext.getResources().getDimension(R.dimen.topic_view_padding_left)*2);
                        v.setTag(R.id.view_h,recyclerView.getMeasuredHeight());
                    }
                    listener.onClick(v, info, 1);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class TopicViewHolder extends RecyclerView.ViewHolder {

        public TextView topicTextView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            topicTextView = (TextView) itemView.findViewById(R.id.topic_text);
        }
    }

}
