/*
 * Adapter for a search result list: an optional horizontal row of topics at position 0, then a
 * title row, then one row per verticalData entry, where an entry's template can turn its row into
 * a no-result placeholder or a loading footer. getItemCount and getItemViewType both derive row
 * positions from whether horizontalData is non-empty, and onBindViewHolder recomputes an offset to
 * index verticalData. The horizontal row hosts a nested RecyclerView with its own adapter over the
 * topic list. Its scroll distance is saved into the adapter field HORIZONTAL_VIEW_X on detach and
 * replayed on the next scroll callback. Clicking a topic opens TopicActivity and clicking a video
 * opens VideoPlayActivity, and each click reports a "searchresult" event through STAT with the
 * search word.
 */
package com.milavia.tv.vsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateColumnEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.SearchResultExposureUtil;
import com.milavia.tv.vsmart.widget.BaseHolder;
import com.milavia.tv.vsmart.widget.FunPtrHeader;
import com.milavia.tv.vsmart.widget.SearchDataInfo;

import java.util.List;

public class SearchRecycleViewAdapter extends RecyclerView.Adapter<BaseHolder>{
    private SearchDataInfo data;
    private Context mContext;
    private TextView verticalViewTitle;
    private Fragment fragment;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int HORIZONTAL_VIEW = 1000,VERTICAL_VIEW = 1001,VERTICAL_TITLE = 1002,VERTICAL_NO_RESULT = 1003,VERTICAL_LOADING = 1004;
    //横向滚动的时候记录X轴的变化
    private int HORIZONTAL_VIEW_X = 0;
    /**
     * Number of rows ahead of verticalData's first entry. It is rewritten on every bind: 2 when
     * both the horizontal row and the title exist, 1 when only one of them exists, 0 when there is
     * nothing.
     */
    private int offset = 0;
    private String searchWord = "";
    /**
     * The SearchDataInfo object is held by reference, so later edits to its lists show up after a
     * notify call; its verticalTitle is overwritten here.
     */
    public SearchRecycleViewAdapter(Context context, SearchDataInfo dataInfo, String keyWord, Fragment fragment) {
        this.mContext = context;
        this.data = dataInfo;
        data.verticalTitle = "相关视频";
        this.fragment = fragment;
        this.searchWord = keyWord;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder itemHolder = null;
        // Returns null for a viewType not listed, but getItemViewType only produces these five
        // codes.
        switch (viewType) {
            case HORIZONTAL_VIEW:
                itemHolder = new HorizontalViewHolder(R.layout.search_hor_item_recyclerview,parent,viewType);
                break;
            case VERTICAL_VIEW:
                itemHolder = new SearchVerticalViewHolder(R.layout.topic_vertical_item_layout,parent,viewType);
                break;
            case VERTICAL_TITLE:
                itemHolder = new SearchVerticalTitleHolder(R.layout.search_ver_title,parent,viewType);
                break;
            case VERTICAL_NO_RESULT:
                itemHolder = new SearchNoResultViewHolder(R.layout.topic_vertical_item_no_result,parent,viewType);
                break;
            case VERTICAL_LOADING:
                itemHolder = new LoadingViewHolder(R.layout.waterfall_item_loading, parent, viewType);
                break;
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Uses the same non-empty test as getItemCount so that offset matches the row layout.
        boolean hasHorizontal = data.horizontalData != null && data.horizontalData.size() != 0;
        if(data.verticalData.size() == 0 && !hasHorizontal){
            offset = 0;
        }
        if(data.verticalData.size() != 0 && hasHorizontal){
            offset = 2;
        }
        if(data.verticalData.size() != 0 && !hasHorizontal){
            offset = 1;
        }
        if(data.verticalData.size() == 0 && hasHorizontal){
            offset = 1;
        }
        // No-result and loading rows are not bound here; their holders show only their layouts.
        if(holder instanceof HorizontalViewHolder){
            holder.refreshData(data.horizontalData,position);
        }else if(holder instanceof SearchVerticalTitleHolder){
            holder.refreshData(data.verticalTitle,position);
        }else if(holder instanceof SearchVerticalViewHolder){
            // Example: 3 topics and 5 videos give an offset of 2, so position 2 binds
            // verticalData.get(0). Any exception from the lookup or bind is printed and the row is
            // left as is.
            try {
                holder.refreshData(data.verticalData.get(position-offset),position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        // Copies the nested list's scroll distance into HORIZONTAL_VIEW_X so that the next bound
        // horizontal holder can restore it.
        if(holder instanceof HorizontalViewHolder){
            ((HorizontalViewHolder) holder).saveStateWhenDestory();
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // The title row is counted only when verticalData has entries. The horizontal row is
        // counted only when horizontalData is non-null and has entries.
        itemCount = data.verticalData.size() == 0?0:data.verticalData.size()+1;
        itemCount += (data.horizontalData == null || data.horizontalData.size() == 0)?0:1;
        // With 5 videos and 3 topics the count is 5 + 1 + 1 = 7. With no videos and 3 topics it is
        // 1, the horizontal row alone, and no title row is counted.
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With a horizontal row, position 0 is that row, 1 is the title, and verticalData entries
        // start at position 2. For example, position 4 reads verticalData.get(2).
        if(data.horizontalData != null && data.horizontalData.size() != 0){
            if(position == 0){
                return HORIZONTAL_VIEW;
            }else if(position == 1){
                return VERTICAL_TITLE;
            }else if(data.verticalData != null && data.verticalData.size() != 0){
                // The "no_result" and "footerloading" templates mark placeholder entries inside
                // verticalData rather than real videos.
                if(TextUtils.equals(data.verticalData.get(position-2).getTemplate(),"no_result")){
                    return VERTICAL_NO_RESULT;
                }else if(TextUtils.equals(data.verticalData.get(position-2).getTemplate(),"footerloading")) {
                    return VERTICAL_LOADING;
                }else {
                    return VERTICAL_VIEW;
                }
            }else{
                return VERTICAL_NO_RESULT;
            }
        }else{
            // Without a horizontal row, the title sits at 0 and entries are read at position - 1.
            if(position == 0){
                return VERTICAL_TITLE;
            }else if(data.verticalData != null && data.verticalData.size() != 0){
                if(TextUtils.equals(data.verticalData.get(position-1).getTemplate(),"no_result")){
                    return VERTICAL_NO_RESULT;
                }else if(TextUtils.equals(data.verticalData.get(position-1).getTemplate(),"footerloading")) {
                    return VERTICAL_LOADING;
                }else {
                    return VERTICAL_VIEW;
                }
            }else{
                return VERTICAL_NO_RESULT;
            }
        }
    }

    /**
     * Holds the nested horizontal topic list. Its own data field shadows the adapter's
     * SearchDataInfo inside this class.
     */
    private class HorizontalViewHolder extends BaseHolder<List<VMISRelateColumnEntity>>{
        private RecyclerView hor_recyclerview;
        private List<VMISRelateColumnEntity> data;
        private TextView item_title;
        /**
         * Sum of dx since construction or the last save, i.e. how far the nested list is scrolled
         * right.
         */
        private int scrollX;
        //是否重新加载上一次的状态
        private boolean isLoadLastState = false;
        public HorizontalViewHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            hor_recyclerview = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            LinearLayoutManager llmr = new LinearLayoutManager(mContext);
            llmr.setOrientation(LinearLayoutManager.HORIZONTAL);
            hor_recyclerview.setLayoutManager(llmr);
            // Puts 18dp before the first topic, 12dp before every other topic, and 12dp after the
            // last one.
            hor_recyclerview.addItemDecoration(new SpaceItemDecoration(FSScreen.dip2px(mContext,18), FSScreen.dip2px(mContext,12)));
            hor_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The first scroll callback after construction or a save replays the saved
                    // distance. The flag is set before scrollBy so that the callback scrollBy
                    // itself raises does not scroll again; that callback's dx is still added to
                    // scrollX.
                    if (!isLoadLastState) {
                        isLoadLastState = true;
                        hor_recyclerview.scrollBy(HORIZONTAL_VIEW_X, 0);
                    }
                    scrollX += dx;
                }
            });
        }

        @Override
        public void refreshData(List<VMISRelateColumnEntity> info, int position) {
            data = info;
            if(data != null && data.size() > 0) {
                // A new nested adapter is made on each bind, and it reads the holder's data field,
                // so data must be assigned first.
                SearchColumnResultAdapter adapter = new SearchColumnResultAdapter();
                hor_recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                item_title.setVisibility(View.VISIBLE);
            }else{
                // An empty or null list only hides the title; the nested list keeps whatever
                // adapter it had before.
                item_title.setVisibility(View.GONE);
            }
        }

        /**
         * HORIZONTAL_VIEW_X belongs to the outer adapter, so every horizontal holder of this
         * adapter shares the saved distance. Resetting scrollX and the flag lets the next scroll
         * callback restore it.
         */
        public void saveStateWhenDestory() {
            HORIZONTAL_VIEW_X = scrollX;
            isLoadLastState = false;
            scrollX = 0;
        }

        /**
         * Has one view type and binds each item from the enclosing holder's data list.
         */
        private class SearchColumnResultAdapter extends RecyclerView.Adapter<BaseHolder>{

            @Override
            public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseHolder holder = null;
                holder = new SearchRelateColumnItem(R.layout.search_topic_land_item_layout,parent,viewType);

                return holder;
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                holder.refreshData(data.get(position), position);
            }

            @Override
            public int getItemCount() {
                return data == null?0:data.size();
            }
        }
    }


    /**
     * Shows the no-result layout; refreshData only stores the entity.
     */
    private class SearchNoResultViewHolder extends BaseHolder<VMISRelateVideoEntity>{
        private VMISRelateVideoEntity mInfo;
        public SearchNoResultViewHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
        }

        private void VideoJump() {}

        @Override
        public void refreshData(VMISRelateVideoEntity info, int position) {
            mInfo = info;
        }
    }

    /**
     * Title row. Its visibility is set once at creation from verticalData's size, and refreshData
     * changes nothing, so the text comes from the layout.
     */
    private class SearchVerticalTitleHolder extends BaseHolder<String>{
        public SearchVerticalTitleHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            // Stored in the adapter field so that SearchVerticalViewHolder can show it later.
            verticalViewTitle =  (TextView) itemView.findViewById(R.id.search_ver_title);
            if(data !=null && data.verticalData != null) {
                if(data.verticalData.size() <= 0) {
                    verticalViewTitle.setVisibility(View.GONE);
                }else {
                    verticalViewTitle.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void refreshData(String info, int position) {

        }
    }

    private class SearchRelateColumnItem extends BaseHolder<VMISRelateColumnEntity>{

        private ZQImageViewRoundOval landViewPic;
        private TextView landTextDesc;
        private TextView landVideoItemCount;
        VMISRelateColumnEntity mInfo;


        public SearchRelateColumnItem(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            landViewPic = (ZQImageViewRoundOval)itemView.findViewById(R.id.land_view_pic);
            // The picture and its mask get the same type and a 4dp radius so that their corners
            // line up.
            landViewPic.setType(1);
            landViewPic.setRoundRadius(FSScreen.dip2px(mContext,4));
            ZQImageViewRoundOval maskView = (ZQImageViewRoundOval) itemView.findViewById(R.id.land_view_pic_mask);
            maskView.setType(1);
            maskView.setRoundRadius(FSScreen.dip2px(mContext,4));
            landTextDesc = (TextView)itemView.findViewById(R.id.land_text_desc);;
            landVideoItemCount = (TextView)itemView.findViewById(R.id.land_video_item_count);
        }

        private void openNewTopicPage(){
            // Only topics with a non-empty id other than "0" open a page. The context is cast to
            // Activity, so the adapter must be built with an Activity context.
            if(!TextUtils.isEmpty(mInfo.getTopic_id()) && !TextUtils.equals(mInfo.getTopic_id(),"0")) {
                VMISVideoInfo info = new VMISVideoInfo();
                info.setTopic_name(mInfo.getTopic_name());
                info.setTopic_id(mInfo.getTopic_id());
                info.setTopic_desc(mInfo.getTopic_desc());
                TopicActivity.start(info, (Activity) mContext, CommonFragment.FragmentType.SEARCH_RESULT);
                // Reports a 1-based position within the topic row; for example, the third topic
                // reports "3".
                STAT.instance().reportEvent("searchresult",
                        searchWord, "Topic", "" + (getAdapterPosition() + 1),
                        mInfo.getTopic_id(), "",FSVPlusApp.mFSVPlusApp);
            }
        }

        @Override
        public void refreshData(VMISRelateColumnEntity info, int position) {
            mInfo = info;
            // The topic id is recorded for exposure on every bind, including rebinds of the same
            // item.
            SearchResultExposureUtil.getInstance().addTopicId(mInfo.getTopic_id());
            landTextDesc.setText(mInfo.getTopic_name());
            landVideoItemCount.setText(mInfo.getTotal());
            // An empty icon goes through the no-resource image variant.
            if(TextUtils.isEmpty(mInfo.getIcon()))
                FSImageLoader.displayNoResourceSearchPhoto(fragment,mInfo.getIcon(),landViewPic);
            else
                FSImageLoader.displaySearchPhoto(fragment,mInfo.getIcon(),landViewPic);
            // The listener is replaced on each bind and reads mInfo when clicked, so it always
            // acts on the latest bound topic.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewTopicPage();
                }
            });
        }
    }

    private class SearchVerticalViewHolder extends BaseHolder<VMISRelateVideoEntity>{
        private ZQImageViewRoundOval verticalPic;
        private TextView verticalTitle;
        private TextView item_duration;
        private VMISRelateVideoEntity mInfo;
        public SearchVerticalViewHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            // Pictures are 2/5 of the screen width at a 0.56 ratio. For example, a width of 1080
            // gives 432 x 241, because 241.92 is truncated.
            int picWidth = FSMediaScreen.mWidth * 2 / 5;
            int picHeight = (int) (picWidth*0.56D);    // 视频高度

            // 设置reltive_vertical_item_pic的宽高
            RelativeLayout reltive_vertical_item_pic = (RelativeLayout)itemView.findViewById(R.id.reltive_vertical_item_pic);
            // The layout params are edited in place at creation, before the row is laid out.
            ViewGroup.LayoutParams relparams = reltive_vertical_item_pic.getLayoutParams();
            relparams.width = picWidth;
            relparams.height = picHeight;

            verticalPic = (ZQImageViewRoundOval) itemView.findViewById(R.id.vertical_item_pic);
            verticalPic.setType(1);
            verticalPic.setRoundRadius(FSScreen.dip2px(mContext,4));
            ViewGroup.LayoutParams layoutParams = verticalPic.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = picHeight;
            verticalTitle = (TextView) itemView.findViewById(R.id.vertical_item_title);
            item_duration = (TextView) itemView.findViewById(R.id.vertical_item_duration);
            // Creating any video row makes the shared title view visible.
            if(verticalViewTitle != null){
                verticalViewTitle.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Subtracts 1 only for the horizontal row and not for the title, so the reported value is
         * the video's 1-based index. For example, the first video at position 2 with a horizontal
         * row reports 1, and at position 1 without one it also reports 1.
         */
        private void VideoJump() {
            int pos = getAdapterPosition();
            if (data.horizontalData != null && data.horizontalData.size() != 0) {
                pos--;
            }
            VMISVideoInfo videoInfo = new VMISVideoInfo();
            // An empty template falls back to "video".
            if (!TextUtils.isEmpty(mInfo.getTemplate())) {
                videoInfo.setTemplate(mInfo.getTemplate());
            } else {
                videoInfo.setTemplate("video");
            }
            videoInfo.setMis_vid(mInfo.getMis_vid());
            videoInfo.setVideo_id(mInfo.getVideo_id());
            videoInfo.setTitle(mInfo.getTitle());
            videoInfo.setStill(mInfo.getStill());
            // Integer.parseInt throws NumberFormatException on click if likenum is non-numeric
            // text.
            if (!TextUtils.isEmpty(mInfo.getLikenum())) {
                videoInfo.setLikenum(Integer.parseInt(mInfo.getLikenum()));
            }
            videoInfo.setPlaynum(mInfo.getPlaynum());
            videoInfo.setComment_num(mInfo.getComment_num());
            videoInfo.setDuration(mInfo.getDuration());
            VideoPlayActivity.start(mContext, videoInfo, CommonFragment.FragmentType.SEARCH_RESULT,null);
            STAT.instance().reportEvent("searchresult",
                    searchWord, "Video", ""+pos, mInfo.getVideo_id(), "",FSVPlusApp.mFSVPlusApp);
        }

        @Override
        public void refreshData(VMISRelateVideoEntity info, int position) {
            mInfo = info;
            verticalTitle.setText(info.getTitle());
            // The video id is recorded for exposure on every bind.
            SearchResultExposureUtil.getInstance().addVideoId(info.getVideo_id());
            FSImageLoader.displayVMISSPic(fragment,info.getStill(),verticalPic);
            // The duration is hidden when it is empty or "0".
            if(!TextUtils.isEmpty(mInfo.getDuration()) && !TextUtils.equals(mInfo.getDuration(),"0")) {
                item_duration.setVisibility(View.VISIBLE);
                item_duration.setText(mInfo.getDuration());
            }else{
                item_duration.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoJump();
                }
            });
        }
    }

    /**
     * The footer's animation starts once when the holder is created, and refreshData does nothing.
     * The parameter named length is passed on as the view type.
     */
    private class LoadingViewHolder extends BaseHolder<VMISRelateVideoEntity> {

        public LoadingViewHolder(int layout, ViewGroup root, int length) {
            super(layout, root, length);
            FunPtrHeader load_animation = (FunPtrHeader) itemView.findViewById(R.id.footerProgress);
            load_animation.startAnimation();
        }

        @Override
        public void refreshData(VMISRelateVideoEntity item, int position) {
        }
    }

    private class SpaceItemDecoration extends  RecyclerView.ItemDecoration{
        private int firstItemSpace;
        private int otherItemSpace;
        /**
         * @param firstItemSpace  第一项左间隔距离
         * @param otherItemSpace  其他项目间隔距离
         */
        public SpaceItemDecoration(int firstItemSpace, int otherItemSpace) {
            this.firstItemSpace = firstItemSpace;
            this.otherItemSpace = otherItemSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with 3 topics: item 0 gets an 18dp left gap, items 1 and 2 get 12dp, and
            // item 2, the last, also gets 12dp on the right.
            if(parent.getChildPosition(view) != 0){
                outRect.left = otherItemSpace;
            }else{
                outRect.left = firstItemSpace;
            }
            // The cast requires the parent to use a LinearLayoutManager, which
            // HorizontalViewHolder sets.
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)parent.getLayoutManager();
            if (parent.getChildAdapterPosition(view) == mLinearLayoutManager.getItemCount() - 1) {
                outRect.right = otherItemSpace;
            }
        }
    }
}
