/*
 * Lists topics, optionally preceded by a header row that shows either a log-in prompt or a
 * no-follow notice depending on login state. After the topics it may add one hint row (no more
 * data, or loading) and always ends with one footer row. Rows are ordered as header, topics, hint,
 * footer. For example, 3 topics with header and loading give 6 rows: 0 header, 1-3 topics, 4
 * loading, 5 footer. The show/hide methods only flip the hint flags and report whether anything
 * changed. They never notify the RecyclerView themselves.
 */
package com.milavia.tv.vsmart.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsnet.entity.VMIS.TopicEntity;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.widget.ConcernView;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.FunPtrHeader;

import java.util.ArrayList;
import java.util.List;

public class FollowFindMoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<TopicEntity> mTopicEntities = new ArrayList<>();
    IOnClickListener mFollowOnClickListener;
    Activity mContext;
    Fragment mFragment;
    boolean showHeader = false;

    private final int VIEW_TYPE_HEADER = 0;

    private final int VIEW_TYPE_ITEM = 1;

    private final int VIEW_TYPE_NO_MORE_DATA = 2;

    private final int VIEW_TYPE_LOAD_MORE = 3;

    private final int ITEM_TYPE_FOOTER = 4;

    private boolean showNoMoreDataView = false;//列表底部没有更多数据提示
    private boolean showLoadingDataView = false;//列表底部加载更多数据提示
    private String fr = "";

    public FollowFindMoreListAdapter(Activity context, Fragment fragment, List<TopicEntity> topicEntities,
                                     boolean isHeaderNeed, String fr,
                                     IOnClickListener onClickListener) {
        mContext = context;
        mFragment = fragment;
        mFollowOnClickListener = onClickListener;
        mTopicEntities = topicEntities;
        showHeader = isHeaderNeed;
        this.fr = fr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types map to holder classes one to one, and onBindViewHolder dispatches on the
        // holder class rather than on the view type.
        if (viewType == VIEW_TYPE_HEADER) {
            View viewHeader = LayoutInflater.from(mContext).inflate(
                    R.layout.no_follow_header, parent,false);
            return new NoFollowListViewHolder(viewHeader);
        } else if (viewType == VIEW_TYPE_NO_MORE_DATA) {
            FunLoadHint viewNoMore = new FunLoadHint(mContext);
            return new NoMoreDataViewHolder(viewNoMore);
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            FunPtrHeader header = new FunPtrHeader(mContext);
            // The loading header is built in code with no parent, so it gets explicit full-width,
            // wrap-height params.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(layoutParams);
            return new LoadMoreDataViewHolder(header);
        }else if(viewType==ITEM_TYPE_FOOTER){
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_header_view, parent, false));
        } else {
            ConcernView view = new ConcernView(mContext, mFragment);
            return new FindMoreListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (NoFollowListViewHolder.class.isInstance(holder)) {
            NoFollowListViewHolder noFollowListViewHolder= (NoFollowListViewHolder) holder;
            noFollowListViewHolder.initPage();
        } else if (FindMoreListViewHolder.class.isInstance(holder)) {
            FindMoreListViewHolder findMoreListViewHolder = (FindMoreListViewHolder) holder;
            if (showHeader) {
                // The header occupies row 0, so row 1 shows topic 0. Without a header, rows and
                // topics match directly.
                findMoreListViewHolder.bindData(mTopicEntities.get(position - 1), position - 1, fr);
            } else {
                findMoreListViewHolder.bindData(mTopicEntities.get(position), position, fr);
            }
        }else if (NoMoreDataViewHolder.class.isInstance(holder)){
            FunLoadHint funLoadHint= (FunLoadHint) holder.itemView;
            funLoadHint.setNoData();
            funLoadHint.setText(mContext.getResources().getString(R.string.no_data));
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, always present. noMoreData adds at most one hint row even
        // when both flags are set.
        int noMoreData=0;
        if (showNoMoreDataView||showLoadingDataView) {
            noMoreData=1;
        }
        if (showHeader) {
            return mTopicEntities.size() + 1 + 1+noMoreData;
        } else {
            return mTopicEntities.size() + 1+noMoreData;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // The no-more check comes before the loading check, so with both flags true the row at
        // count-2 is the no-more hint.
        if(showNoMoreDataView && position == getItemCount() - 2){
            return VIEW_TYPE_NO_MORE_DATA;
        }
        if(showLoadingDataView && position == getItemCount() - 2){
            return VIEW_TYPE_LOAD_MORE;
        }
        // The last row is always the footer. Every other row not matched above is a topic item.
        if(position==getItemCount()-1){
            return ITEM_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    public class FindMoreListViewHolder extends RecyclerView.ViewHolder {
        ConcernView mConcernView;
        TopicEntity mTopicEntity;
        int mPosition;

        public FindMoreListViewHolder(View itemView) {
            super(itemView);
            mConcernView = (ConcernView) itemView;
            // The follow listener is attached once per created view and reused across rebinds.
            mConcernView.setFollowOnClickListener(mFollowOnClickListener);
        }

        public void bindData(TopicEntity topicEntity, int position, String fr) {
            mTopicEntity = topicEntity;
            mPosition = position;
            mConcernView.setConcernData(topicEntity, fr);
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
                    // Tapping the log-in prompt opens LoginActivity from the adapter's activity.
                    LoginActivity.start(mContext);
                }
            });
        }

        public void initPage() {
            // Login state is read at each bind, so the header only updates when it is rebound.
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

    public class FooterViewHolder extends RecyclerView.ViewHolder{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NoMoreDataViewHolder extends RecyclerView.ViewHolder {

        public NoMoreDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class LoadMoreDataViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean showNoMoreDataView() {
        // This sets both flags true, not just the no-more flag, and getItemViewType still renders
        // the no-more hint because it is checked first. It returns true if either flag changed.
        boolean changed = false;
        if (!showNoMoreDataView) {
            showNoMoreDataView = true;
            changed = true;
        }
        if (!showLoadingDataView) {
            showLoadingDataView = true;
            changed = true;
        }
        return changed;
    }

    public boolean showLoadingDataView() {
        // This clears no-more and sets loading, leaving the loading hint at count-2. It returns
        // true if either flag changed.
        boolean changed = false;
        if (showNoMoreDataView) {
            showNoMoreDataView = false;
            changed = true;
        }
        if (!showLoadingDataView) {
            showLoadingDataView = true;
            changed = true;
        }
        return changed;
    }

    public boolean hideAllHintView(){
        // This clears both flags, removing the hint row and shrinking getItemCount by one. It
        // returns true only if a flag was set.
        boolean changed = false;
        if (showNoMoreDataView) {
            showNoMoreDataView = false;
            changed = true;
        }
        if (showLoadingDataView) {
            showLoadingDataView = false;
            changed = true;
        }
        return changed;
    }

    public boolean isShowNoMoreDataView() {
        return showNoMoreDataView;
    }

    public boolean isShowLoadingDataView() {
        return showLoadingDataView;
    }

}
