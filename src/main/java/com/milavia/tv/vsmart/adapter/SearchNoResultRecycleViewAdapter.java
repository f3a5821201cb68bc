/*
 * Fills the list shown when a search finds nothing. Adapter position 0 is a tip header, and each
 * later position maps to one recommended video entity. An entity whose template is "footerloading"
 * shows a loading footer, one marked "nomore" shows an end marker, and any other entity shows a
 * video card. getItemCount adds one for the header, and getItemViewType and onBindViewHolder both
 * subtract one to reach the list. Header and card holders share the mRecoContentTitle field, and
 * clicking a card copies its entity into a VMISVideoInfo and opens playback.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.fsnet.entity.VMIS.VMISSearchNoResultVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.widget.BaseHolder;
import com.milavia.tv.vsmart.widget.FunPtrHeader;

import java.util.List;

public class SearchNoResultRecycleViewAdapter extends RecyclerView.Adapter<BaseHolder> {
	/**
	 * View type codes that getItemViewType returns and onCreateViewHolder switches on; their
	 * values only need to be distinct from each other.
	 */
	private final int NO_RESULT_TIP_VIEW = 1000;
    private final int RECOM_VIDEO_VIEW = 1001;
    private final int VERTICAL_NO_RESULT = 1002;
    private final int VERTICAL_LOADING = 1003;


    private Context mContext;
    private List<VMISSearchNoResultVideoEntity> data;
    private Fragment fragment;
    /**
     * Assigned by the header holder's constructor and shown by each card holder's constructor, so
     * it stays null until a header holder has been created.
     */
    TextView mRecoContentTitle;


    /**
     * Keeps the caller's list reference and reads it directly in every count, type and bind call.
     */
    public SearchNoResultRecycleViewAdapter(Context context, List<VMISSearchNoResultVideoEntity> data, Fragment fragment) {
        this.mContext = context;
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type outside the four codes returns null, but getItemViewType produces only
        // these codes.
        switch (viewType) {
			case NO_RESULT_TIP_VIEW:
   				return new SearchVerticalTitleHolder(R.layout.search_no_result_tip, parent, viewType);

            case RECOM_VIDEO_VIEW:
                return new SearchNoVerticalViewHolder(R.layout.topic_vertical_item_layout, parent, viewType);

            case VERTICAL_NO_RESULT:
                return new SearchNoResultViewHolder(R.layout.topic_vertical_item_no_result, parent, viewType);

            case VERTICAL_LOADING:
                return new LoadingViewHolder(R.layout.waterfall_item_loading, parent, viewType);

            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof SearchVerticalTitleHolder) {
            ((SearchVerticalTitleHolder) holder).refreshData("", position);
        } else if (holder instanceof SearchNoVerticalViewHolder) {
            // Undoes the header offset, so adapter position 3 binds data.get(2); an index outside
            // the list leaves the holder unbound. Loading and end-marker holders are never bound
            // with data.
            int realposition = position - 1;
            if (realposition >= 0 && realposition < data.size()) {
                VMISSearchNoResultVideoEntity info = data.get(realposition);
                ((SearchNoVerticalViewHolder) holder).refreshData(info, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero entries, so the count is at least 1 and the header always
        // shows.
        int side = 0;

        if (data == null) {
            side = 0;
        } else {
            side = data.size();
        }

        return side + 1;
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {

    }

    @Override
    public int getItemViewType(int position) {

        // The header is checked first, so it never reads data.get(-1).
        if (position == 0) {
            return NO_RESULT_TIP_VIEW;
        }
        if (data != null && data.size() > 0) {
            // TextUtils.equals accepts null templates; for example, adapter position 1 inspects
            // data.get(0).
            if (TextUtils.equals(((List<VMISSearchNoResultVideoEntity>) data).get(position - 1).getTemplate(), "footerloading")) {
                return VERTICAL_LOADING;
            } else if (TextUtils.equals(((List<VMISSearchNoResultVideoEntity>) data).get(position - 1).getTemplate(), "nomore")) {
                return VERTICAL_NO_RESULT;
            }
        }
        // Reached for ordinary entries and also whenever the list is null or empty.
        return RECOM_VIDEO_VIEW;
    }

    private class SearchVerticalTitleHolder extends BaseHolder<String> {
        public SearchVerticalTitleHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            mRecoContentTitle = (TextView) itemView.findViewById(R.id.search_reco_content);
            // Hides the recommendation title if there is nothing to recommend when the header is
            // created.
            if (data == null || data.size() == 0) {
                mRecoContentTitle.setVisibility(View.GONE);
            }
        }

        @Override
        public void refreshData(String info, int pos) {
            // Recomputes visibility on every bind because the list may have been filled after the
            // header was created.
            itemView.findViewById(R.id.search_reco_content).setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private class SearchNoVerticalViewHolder extends BaseHolder<VMISSearchNoResultVideoEntity> {
        private TextView item_duration;
        private ZQImageViewRoundOval verticalPic;
        private TextView verticalTitle;
        private VMISSearchNoResultVideoEntity mInfo;

        public SearchNoVerticalViewHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);

            // The card takes two fifths of the screen width at a 0.56 height ratio. For a 1080 px
            // width this gives 432 px, and 432 × 0.56 = 241.92 is truncated to 241 px.
            int WIDTH = FSMediaScreen.mWidth * 2 / 5;
            int HEIGHT = (int) (WIDTH * 0.56);//16:9

            // The picture container and the image get the same size so the rounded image fills its
            // frame.
            ViewGroup.LayoutParams layoutParams = ((RelativeLayout) itemView.findViewById(R.id.reltive_vertical_item_pic)).getLayoutParams();
            layoutParams.width = WIDTH;
            layoutParams.height = HEIGHT;

            verticalPic = (ZQImageViewRoundOval) itemView.findViewById(R.id.vertical_item_pic);
            verticalPic.setType(1);
            verticalPic.setRoundRadius(FSScreen.dip2px(mContext, 4));
            ViewGroup.LayoutParams params = verticalPic.getLayoutParams();
            params.width = WIDTH;
            params.height = HEIGHT;
            verticalTitle = (TextView) itemView.findViewById(R.id.vertical_item_title);
            item_duration = (TextView) itemView.findViewById(R.id.vertical_item_duration);
            // Any card existing means there are recommendations, so the shared title is made
            // visible.
            if (mRecoContentTitle != null) {
                mRecoContentTitle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds the playback entity field by field. Like count is parsed only when non-empty, and
         * a non-numeric string makes Integer.parseInt throw NumberFormatException.
         */
        private void VideoJump() {
            VMISVideoInfo info = new VMISVideoInfo();
            info.setTemplate(mInfo.getTemplate());
            info.setMis_vid(mInfo.getMis_vid());
            info.setVideo_id(mInfo.getVideo_id());
            info.setTitle(mInfo.getTitle());
            info.setStill(mInfo.getStill());
            if (!TextUtils.isEmpty(mInfo.getLikenum())) {
                info.setLikenum(Integer.parseInt(mInfo.getLikenum()));
            }
            info.setPlaynum(mInfo.getPlaynum());
            info.setComment_num(mInfo.getComment_num());
            info.setDuration(mInfo.getDuration());
            // Opens playback tagged with the SEARCH_RESULT fragment type and null for the final
            // argument.
            VideoPlayActivity.start(mContext, info, CommonFragment.FragmentType.SEARCH_RESULT, null);
        }


        @Override
        public void refreshData(VMISSearchNoResultVideoEntity info, int pos) {
            // Stores the entity so the click listener, which is replaced on each bind, opens the
            // item currently shown by this recycled holder.
            mInfo = info;
            verticalTitle.setText(mInfo.getTitle());
            FSImageLoader.displayVMISSPic(fragment, mInfo.getStill(), verticalPic);

            // A duration that is empty or exactly "0" hides the label instead of showing a zero
            // length.
            if (TextUtils.isEmpty(mInfo.getDuration()) || TextUtils.equals(mInfo.getDuration(), "0")) {
                item_duration.setVisibility(View.GONE);
            } else {
                item_duration.setVisibility(View.VISIBLE);
                item_duration.setText(mInfo.getDuration());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoJump();
                }
            });
        }

    }

    /**
     * The end-marker row's layout is static, so binding does nothing.
     */
    private class SearchNoResultViewHolder extends BaseHolder<VMISSearchNoResultVideoEntity> {

        public SearchNoResultViewHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
        }

        @Override
        public void refreshData(VMISSearchNoResultVideoEntity info, int pos) {

        }
    }

    private class LoadingViewHolder extends BaseHolder<VMISSearchNoResultVideoEntity> {
        /**
         * The progress animation starts once when the holder is built, not on each bind.
         */
        public LoadingViewHolder(int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            ((FunPtrHeader) itemView.findViewById(R.id.footerProgress)).startAnimation();
        }

        @Override
        public void refreshData(VMISSearchNoResultVideoEntity info, int pos) {

        }
    }
}
