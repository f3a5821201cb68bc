/*
 * Renders a list of video entries in a staggered grid, where entries whose template is
 * "updatetip", "footerloading" or "nomore" become full-width marker rows instead of videos.
 * getItemViewType maps each entry's template to a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. Video rows are sized from the screen width and
 * the video's aspect ratio, load their still through Glide and record an exposure. Tapping a video
 * reports a click and opens HotPlayActivity with that video and the ones after it, but only once a
 * page listener has been set. The adapter shares the caller's list rather than copying it.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.HotPlayActivity;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.FunPtrHeader;

import java.util.ArrayList;
import java.util.List;

public class WaterfallDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int UPDATE_TIP_VIEW = 1000;
    private final int DATA_VIEW = 1001;
    private final int DATA_FOOTER_LOADING_VIEW = 1002;
    private final int DATA_NO_MORE = 1003;
    Context mContext;
    List<VMISVideoInfo> mDatas;
    String mChannelid;
    /**
     * Chooses between bottom-style and theme reporting when a video is tapped.
     */
    boolean mIsBottom = false;
    private IWaterfallGetPageListener mWaterfallPageListener = null;

    public WaterfallDataAdapter(Context context, List<VMISVideoInfo> vMISVideoInfos, String channelid, boolean isBottom) {
        mContext = context;
        mDatas = vMISVideoInfos;
        mChannelid = channelid;
        mIsBottom = isBottom;
    }

    /**
     * Replaces the channel and bottom flag used by later exposure records and click reports; rows
     * already bound are not refreshed.
     */
    public void setPlayPar(String channelid, boolean isBottom) {
        mChannelid = channelid;
        mIsBottom = isBottom;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (UPDATE_TIP_VIEW == viewType) {
            return new FunLoadHintVideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.waterfall_item_update_tip, parent, false));
        } else if (DATA_FOOTER_LOADING_VIEW == viewType) {
            return new LoadingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.waterfall_item_loading, parent, false));
        } else if (DATA_NO_MORE == viewType) {
            return new NoMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.waterfall_item_no_more, parent, false));
        } else {
            return new VideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.waterfall_item_recyclerview, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each marker row gets full-span layout params so it stretches across every column of the
        // staggered grid.
        if (holder instanceof FunLoadHintVideoViewHolder) {
            FunLoadHintVideoViewHolder viewHolder = (FunLoadHintVideoViewHolder) holder;
            // The hint text comes from the first list entry, not from the entry at this position.
            VMISVideoInfo info = mDatas.get(0);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(lp);
            viewHolder.hintView.setText(info.getTitle());
            return;
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(lp);
            return;

        } else if (holder instanceof NoMoreViewHolder) {
            NoMoreViewHolder viewHolder = (NoMoreViewHolder) holder;
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(lp);
            return;

        }
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        // Only plain video entries reach here, since every marker type returned above.
        VMISVideoInfo info = mDatas.get(position);
        viewHolder.textView.setText(info.getTitle());

        final WindowManager wm = (WindowManager) viewHolder.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        // Two columns, image height follows the video's aspect ratio
        float width = (outMetrics.widthPixels - 24) / 2;
        imgLayoutParams.width = (int) width;
        imgLayoutParams.height = (int) (width / info.getRatio());
        viewHolder.imageView.setLayoutParams(imgLayoutParams);
        // Glide loads the still at exactly the computed size, matching the image view.
        Glide.with(mContext).load(info.getStill()).override(imgLayoutParams.width, imgLayoutParams.height).into(viewHolder.imageView);
        // An exposure is recorded on every bind, so scrolling a row back into view records it
        // again.
        HotAppExposureUtil.getInstance().addNew(mChannelid, info.getVideo_id(), info.getAdp());
    }

    @Override
    public int getItemViewType(int position) {
        // Template strings decide the row type; TextUtils.equals treats a null template as no
        // match, which falls through to a video row.
        if (TextUtils.equals(mDatas.get(position).getTemplate(), "updatetip")) {
            return UPDATE_TIP_VIEW;
        } else if (TextUtils.equals(mDatas.get(position).getTemplate(), "footerloading")) {
            return DATA_FOOTER_LOADING_VIEW;
        } else if (TextUtils.equals(mDatas.get(position).getTemplate(), "nomore")) {
            return DATA_NO_MORE;
        } else {
            return DATA_VIEW;
        }

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Returns the live list, so callers that change it must notify the adapter themselves.
     */
    public List<VMISVideoInfo> getDatas() {
        return mDatas;
    }

    public void SetWaterfallPageListener(IWaterfallGetPageListener mWaterfallPageListener) {
        this.mWaterfallPageListener = mWaterfallPageListener;
    }

    /**
     * Supplies the current page number that is passed to HotPlayActivity when a video is opened.
     */
    public interface IWaterfallGetPageListener {
        int getWaterfallPage();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            textView = (TextView) itemView.findViewById(R.id.descp);

            // The listener is attached once per holder and reads the current adapter position at
            // tap time, so it stays correct after the holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FSLogcat.d("PlayTimeTest", "WaterfallDataAdapter itemonClick");
                    VideoJump();
                }
            });
        }

        private void VideoJump() {
            FSLogcat.d("PlayTimeTest", "WaterfallDataAdapter VideoJump");
            // getAdapterPosition can be negative while a layout update is pending, and the list
            // may have shrunk, so both cases are ignored.
            int pos = getAdapterPosition();
            if (pos < 0 || null == mDatas || pos >= mDatas.size())
                return;
            VMISVideoInfo info = mDatas.get(pos);
            // The entries after the tapped one are copied into a new list, e.g. tapping index 2 of
            // 5 passes indexes 3 and 4 and reports nextPos "3". Marker entries among them are
            // copied too.
            List<VMISVideoInfo> infos = new ArrayList<>();
            int nextPos = pos + 1;
            if (nextPos < mDatas.size()) {
                infos.addAll(mDatas.subList(nextPos, mDatas.size()));
            }
            // With no page listener a tap only logs; nothing is reported or opened.
            if (mWaterfallPageListener != null) {
                String pageType = "";
                // Bottom style maps FSPlayUtil.BOTTOM_STYLE to a page type; an unmatched style
                // leaves it as the empty string for both the report and the activity.
                if (mIsBottom) {
                    if (FSPlayUtil.BOTTOM_STYLE.equals("small_hot")) {
                        pageType = "sh_smallvideo";
                    } else if (FSPlayUtil.BOTTOM_STYLE.equals("hot_small")) {
                        pageType = "hs_smallvideo";
                    } else if (FSPlayUtil.BOTTOM_STYLE.equals("small")) {
                        pageType = "small";
                    }
                    STAT.instance().reportTopicClick(pageType, mChannelid, info.getReportId(), String.valueOf(nextPos), info.getTemplate(), info.getStp(), info.getTopic_id(), info.getBlock_id(), mContext);
                } else {
                    // Outside the bottom style the click is reported as "theme" while the activity
                    // receives "smallvideo".
                    STAT.instance().reportTopicClick("theme", mChannelid, info.getReportId(), String.valueOf(nextPos), info.getTemplate(), info.getStp(), info.getTopic_id(), info.getBlock_id(), mContext);
                    pageType = "smallvideo";
                }
                HotPlayActivity.start(mContext, info, infos, mChannelid, mWaterfallPageListener.getWaterfallPage(), pageType);
            }
        }
    }


    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        FunPtrHeader mFooterProgress;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            mFooterProgress = (FunPtrHeader) itemView.findViewById(R.id.footerProgress);
            // The footer animation starts when the holder is created, not on each bind.
            mFooterProgress.startAnimation();
        }
    }

    class FunLoadHintVideoViewHolder extends RecyclerView.ViewHolder {
        FunLoadHint hintView;

        public FunLoadHintVideoViewHolder(View itemView) {
            super(itemView);
            hintView = (FunLoadHint) itemView.findViewById(R.id.updateInfoTip);
            // The hint text is set here only when the first entry is an update tip;
            // onBindViewHolder sets it again from the same entry.
            if (TextUtils.equals(mDatas.get(0).getTemplate(), "updatetip")) {
                hintView.setText(mDatas.get(0).getTitle());
            }
        }
    }
}
