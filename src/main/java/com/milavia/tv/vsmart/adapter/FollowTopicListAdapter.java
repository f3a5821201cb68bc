/*
 * Shows followed topics, one row per entry, with an optional hint row appended after the last
 * topic. With no header, row positions equal list indices. The show and hide methods flip two
 * flags that getItemCount and getItemViewType read. They return whether anything changed, so the
 * caller can decide to notify the RecyclerView. Row clicks go to the listener given at
 * construction, along with the bound topic and its position.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.MyTopicEntityList;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.FunPtrHeader;

import java.util.ArrayList;
import java.util.List;

public class FollowTopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds are topic rows, the no-more hint and the loading hint; the loading hint is built
     * by the else branch of onCreateViewHolder.
     */
    private final int VIEW_TYPE_TOPIC = 0;
    private final int VIEW_TYPE_NO_MORE_DATA = 1;
    private final int VIEW_TYPE_LOAD_MORE = 2;
    Context mContext;
    Fragment mFragment;
    IOnClickListener mIOnClickListener;
    /**
     * This empty list is replaced by the constructor's list, which is held by reference, so the
     * caller's later edits show once the RecyclerView is notified.
     */
    List<MyTopicEntityList.PcgAccount> mTopicEntities = new ArrayList<>();
    private boolean showNoMoreDataView = false;
    private boolean showLoadingDataView = false;

    public FollowTopicListAdapter(Context context, Fragment fragment, List<MyTopicEntityList.PcgAccount> topicList, IOnClickListener iOnClickListener) {
        mContext = context;
        mFragment = fragment;
        mIOnClickListener = iOnClickListener;
        mTopicEntities = topicList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_TOPIC) {
            // Inflated without a parent, so the inflater does not apply the layout_ attributes set
            // on the item's root.
            View view = LayoutInflater.from(mContext).inflate(R.layout.follow_topic_list_item, null);
            return new FollowTopicListViewHolder(view);

        } else if (viewType == VIEW_TYPE_NO_MORE_DATA) {
            FunLoadHint hint = new FunLoadHint(mContext);
            return new NoMoreDataViewHolder(hint);
        } else {
            FunPtrHeader funPtrHeader = new FunPtrHeader(mContext);
            funPtrHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new LoadMoreDataViewHolder(funPtrHeader);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (FollowTopicListViewHolder.class.isInstance(holder)) {
            // With no header, position p binds list index p directly.
            MyTopicEntityList.PcgAccount topic = mTopicEntities.get(position);
            FollowTopicListViewHolder viewHolder = (FollowTopicListViewHolder) holder;
            viewHolder.bindData(topic, position);

        } else if (NoMoreDataViewHolder.class.isInstance(holder)) {
            FunLoadHint hint = (FunLoadHint) holder.itemView;
            hint.setNoData();
            hint.setText(mContext.getResources().getString(R.string.no_data));
        }
    }

    @Override
    public int getItemCount() {
        // At most one hint row is added, even when both flags are set.
        int count = 0;
        if (showNoMoreDataView || showLoadingDataView) {
            count = 1;
        }
        return mTopicEntities.size() + count;
    }

    @Override
    public int getItemViewType(int position) {
        // The hint takes the last position: 4 topics with a flag set give a count of 5, so
        // position 4 is the hint. With both flags set the no-more check wins because it runs
        // first.
        if (showNoMoreDataView && position == getItemCount() - 1) {
            return VIEW_TYPE_NO_MORE_DATA;
        }

        if (showLoadingDataView && position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_TOPIC;
    }

    /**
     * 显式无更多中间状态的视图
     */
    public boolean showNoMoreDataView() {
        // Sets both flags and returns true if either was off; the hint row then shows as no-more
        // data.
        boolean result = false;

        if (!showNoMoreDataView) {
            showNoMoreDataView = true;
            result = true;
        }

        if (!showLoadingDataView) {
            showLoadingDataView = true;
            result = true;
        }

        return result;
    }

    /**
     * Clears the no-more flag and sets the loading flag, so the hint row shows the loading header;
     * returns true if either changed.
     */
    public boolean showLoadingDataView() {
        boolean result = false;
        if (showNoMoreDataView) {
            showNoMoreDataView = false;
            result = true;
        }

        if (!showLoadingDataView) {
            showLoadingDataView = true;
            result = true;
        }
        return result;
    }

    /**
     * Clears both flags, removing the hint row; returns true only if one was set.
     */
    public boolean hideAllHintView() {
        boolean result = false;
        if (showNoMoreDataView) {
            showNoMoreDataView = false;
            result = true;
        }

        if (showLoadingDataView) {
            showLoadingDataView = false;
            result = true;
        }
        return result;
    }

    public boolean isShowNoMoreDataView() {
        return showNoMoreDataView;
    }

    public boolean isShowLoadingDataView() {
        return showLoadingDataView;
    }

    /**
     * item view
     */
    public class FollowTopicListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Entry and position from the latest bindData call; holders are reused, so these change on
         * every rebind.
         */
        MyTopicEntityList.PcgAccount mTopicEntity;
        int mPosition;
        ImageView mIcon;
        TextView mTitle;
        TextView mDesc;

        public FollowTopicListViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once here and reused on each bind.
            mIcon = (ImageView) itemView.findViewById(R.id.topic_icon);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDesc = (TextView) itemView.findViewById(R.id.desc);
        }

        public void bindData(MyTopicEntityList.PcgAccount topicEntity, final int position) {
            mTopicEntity = topicEntity;
            mPosition = position;
            // With an icon, the plain name is shown beside it. Without one, the icon is hidden and
            // the name is wrapped, so Travel becomes # Travel #.
            if (!TextUtils.isEmpty(mTopicEntity.getIcon())) {
                mIcon.setVisibility(View.VISIBLE);
                FSImageLoader.displayPhoto(mFragment, mTopicEntity.getIcon(), mIcon);
                mTitle.setText(topicEntity.getName());
            } else {
                mIcon.setVisibility(View.GONE);
                mTitle.setText("# " + topicEntity.getName() + " #");
            }

            // The description line is removed from the layout when the topic has no aword text.
            if (TextUtils.isEmpty(topicEntity.getAword())) {
                mDesc.setVisibility(View.GONE);
            } else {
                mDesc.setVisibility(View.VISIBLE);
                mDesc.setText(topicEntity.getAword());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not the holder's current adapter
                    // position, together with the latest bound entry.
                    mIOnClickListener.onClick(itemView, mTopicEntity, position);
                }
            });
        }

    }

    /**
     * 滑到底部显示无更多数据
     */
    public class NoMoreDataViewHolder extends RecyclerView.ViewHolder {
        public NoMoreDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 滑到底部显示获取更多数据
     */

    public class LoadMoreDataViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreDataViewHolder(View itemView) {
            super(itemView);
        }
    }

}
