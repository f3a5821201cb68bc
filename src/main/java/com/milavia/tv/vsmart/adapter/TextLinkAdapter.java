/*
 * Shows a list of VMISVideoInfo items as text rows holding each title. A click forwards the item,
 * its view and the code 9 to the IClickListener, unless the item's mis_vid is empty or "0".
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.List;

public class TextLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VMISVideoInfo> mVideos;
    private Context mContext;
    private IClickListener mOnClickListener;

    public TextLinkAdapter(Context context, List<VMISVideoInfo> videoInfos, IClickListener onClickListener) {
        mVideos = videoInfos;
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mVideos == null ? 0 : mVideos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.text_link_item, parent, false);
        return new VideoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoItemViewHolder viewHolder = (VideoItemViewHolder)holder;
        // Runs only for positions below getItemCount, so mVideos is non-null here.
        VMISVideoInfo info = mVideos.get(position);
        viewHolder.mTextView.setText(info.getTitle());

    }

    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView)itemView.findViewById(R.id.tag_tv);
            // The listener is attached once per holder. It looks up the position at click time, so
            // a recycled holder acts on its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoJump();
                }
            });
        }

        private void VideoJump() {
            int pos = getAdapterPosition();
            // getAdapterPosition returns -1 while a row is being removed or changed; such clicks,
            // or positions outside the list, are ignored.
            if (pos >= 0 && mVideos != null && pos < mVideos.size()) {
                VMISVideoInfo videoInfo = mVideos.get(pos);

                if (TextUtils.isEmpty(videoInfo.getMis_vid()) || TextUtils.equals(videoInfo.getMis_vid(), "0")) {
                    return;
                }

                // mOnClickListener must be non-null here, or the click throws.
                mOnClickListener.onClick(itemView, videoInfo, 9);
            }
        }
    }
}
