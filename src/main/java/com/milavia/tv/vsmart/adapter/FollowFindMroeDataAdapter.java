/*
 * Renders one list in which each VMISVideoInfo's topic_name picks the row kind. "header" gives a
 * login/no-follow notice, "footerloading" a spinner row, "nomore" an end hint, and any other value
 * a topic card. Cards prefer the name and icon under getExtend and fall back to the item's own
 * fields. Tapping a card builds a fresh VMISVideoInfo from the row and opens TopicActivity.
 * getDatas returns the same list the adapter reads, so marker rows are added or removed through
 * that list.
 */
package com.milavia.tv.vsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.widget.FunPtrHeader;

import java.util.List;

public class FollowFindMroeDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<VMISVideoInfo> mDatas;
    private Fragment mFragment;

    /**
     * These view type constants are returned by getItemViewType and matched in onCreateViewHolder.
     * Any value other than the first, third, and fourth produces a card.
     */
    private final int UPDATE_TIP_VIEW = 1000;
    private final int DATA_VIEW = 1001;
    private final int DATA_FOOTER_LOADING_VIEW = 1002;
    private final int DATA_NO_MORE = 1003;

    public FollowFindMroeDataAdapter(Context context, List<VMISVideoInfo> resultItems, Fragment fragment) {
        mContext = context;
        mDatas = resultItems;
        mFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (UPDATE_TIP_VIEW == viewType) {
            View viewHeader = LayoutInflater.from(mContext).inflate(
                    R.layout.no_follow_header, parent,false);
            return new NoFollowListViewHolder(viewHeader);
        }
        if(DATA_FOOTER_LOADING_VIEW == viewType){
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.waterfall_item_loading, parent,false);
            return new LoadingViewHolder(view);
        }
        if(DATA_NO_MORE == viewType){
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.waterfall_item_no_more, parent,false);
            return new NoMoreViewHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.follow_find_more_item_layout, parent,false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postition) {
        if (NoFollowListViewHolder.class.isInstance(holder)) {
            NoFollowListViewHolder noFollowListViewHolder= (NoFollowListViewHolder) holder;
            noFollowListViewHolder.initPage();
            return;
        }
        if(holder instanceof VideoViewHolder){
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            VMISVideoInfo info = mDatas.get(postition);
            // The count field is cleared on every bind, so recycled cards never show a previous
            // value.
            viewHolder.count.setText("");
            // 关注 cp_name display
            String title;
            try{
                // A null getExtend throws NullPointerException, which the catch turns into a
                // fallback to getName. An extend with an empty cp_name also falls back to getName.
                title = !TextUtils.isEmpty(info.getExtend().getCp_name()) ?
                        info.getExtend().getCp_name() : info.getName();
            } catch (NullPointerException n) {
                title = info.getName();
            }
            viewHolder.descrp.setText(title);
            String iconUrl;
            // 关注 cp_icon display
            try{
                // This uses the same fallback for the icon: cp_icon when present and non-empty,
                // otherwise getIcon.
                iconUrl = !TextUtils.isEmpty(info.getExtend().getCp_icon()) ?
                        info.getExtend().getCp_icon() : info.getIcon();
            } catch (NullPointerException n){
                iconUrl = info.getIcon();
            }

            // iconUrl is empty only when both sources are empty, and then the concern-config
            // loader is given info.getIcon(). Otherwise the search-photo loader shows the chosen
            // URL.
            if(TextUtils.isEmpty(iconUrl)){
                FSImageLoader.displayConcernConfigPhoto(mFragment, info.getIcon(), viewHolder.imageView);
            } else {
                FSImageLoader.displaySearchPhoto(mFragment, iconUrl, viewHolder.imageView);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals accepts null, so an item with no topic_name is rendered as a card.
        if(TextUtils.equals(mDatas.get(position).getTopic_name(), "header")) {
            return UPDATE_TIP_VIEW;
        }else if(TextUtils.equals(mDatas.get(position).getTopic_name(), "footerloading")) {
            return DATA_FOOTER_LOADING_VIEW;
        }else if(TextUtils.equals(mDatas.get(position).getTopic_name(), "nomore")) {
            return DATA_NO_MORE;
        }else{
            return DATA_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if(mDatas==null)
            return 0;
        return mDatas.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ZQImageViewRoundOval imageView;
        TextView descrp;
        TextView count;

        public VideoViewHolder(View v) {
            super(v);
            imageView = (ZQImageViewRoundOval) v.findViewById(R.id.land_view_pic);
            descrp = (TextView) v.findViewById(R.id.desc);
            count = (TextView) v.findViewById(R.id.count);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoJump();
                }
            });
        }
        private void VideoJump() {
            // getAdapterPosition can be -1 (no position) or stale after list changes, so
            // out-of-range taps are ignored.
            int pos = getAdapterPosition();
            if(pos<0||mDatas==null||pos>=mDatas.size()){
                return;
            }
            VMISVideoInfo info = mDatas.get(pos);
            String topic_id = "";
            // 关注 cp_id display
            if(info.getExtend() != null){
                topic_id = info.getExtend().getCp_id();
            } else {
                topic_id = info.getId();
            }
            // An id that is empty or exactly "0" means there is no topic to open, so the tap does
            // nothing.
            if (TextUtils.isEmpty(topic_id)||TextUtils.equals(topic_id,"0")) {
                return;
            }
            VMISVideoInfo detailInfo = new VMISVideoInfo();
            // 关注 cp_name display
            String cp_name = "";
            String cp_aword = "";
            // Name and description follow the same source as the id: both come from extend when it
            // exists, otherwise from the item's name and topic_desc.
            if(info.getExtend() != null){
                cp_name = info.getExtend().getCp_name();
                cp_aword = info.getExtend().getCp_aword();
            } else {
                cp_name = info.getName();
                cp_aword = info.getTopic_desc();
            }
            detailInfo.setTopic_name(cp_name);
            detailInfo.setTopic_id(topic_id);
            // The same id fills both topic_id and mis_vid on the detail object.
            detailInfo.setMis_vid(topic_id);
            detailInfo.setTopic_desc(cp_aword);
            // mContext must be an Activity here, or the cast throws ClassCastException.
            TopicActivity.start(detailInfo, (Activity) mContext,
                    CommonFragment.FragmentType.SEARCH_RESULT);
        }
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder{
        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder{
        FunPtrHeader mFooterProgress;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            mFooterProgress=(FunPtrHeader) itemView.findViewById(R.id.footerProgress);
            // The spinner animation starts once when the holder is created, not on each bind.
            mFooterProgress.startAnimation();
        }
    }

    public class NoFollowListViewHolder extends RecyclerView.ViewHolder {
        View noLoginNotice;
        View noFollowNotice;
        public NoFollowListViewHolder(View itemView) {
            super(itemView);
            noLoginNotice=itemView.findViewById(R.id.no_login);
            noFollowNotice=itemView.findViewById(R.id.no_follow);
            noLoginNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity.start((Activity) mContext);
                }
            });
        }

        public void initPage() {
            // Login state is read per bind: logged-in users see the no-follow notice, others see
            // the log-in prompt.
            boolean isLogin = FSUser.getInstance().isLogin();
            if(isLogin){
                noFollowNotice.setVisibility(View.VISIBLE);
                noLoginNotice.setVisibility(View.GONE);
            } else {
                noFollowNotice.setVisibility(View.GONE);
                noLoginNotice.setVisibility(View.VISIBLE);
            }
        }
    }

    public List<VMISVideoInfo> getDatas(){
        return mDatas;
    }
}
