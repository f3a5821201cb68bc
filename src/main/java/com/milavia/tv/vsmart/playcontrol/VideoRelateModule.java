/*
 * Builds and maintains the related-videos panel under the player from a relate entity: a
 * horizontal slide strip with a topic header and follow button, and a vertical list of still or
 * block videos that can be expanded and collapsed. show() rebuilds everything from the entity and
 * fixes each video block's split count, which onClick, insertVideoAD and removeAD later read and
 * adjust. Ads are spliced into the vertical adapter by their one-based location, and the
 * activity's current play position is shifted to match. Follow state arrives through EventBus, so
 * the module is registered on construction and must be unregistered in onDestroy.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsad.utils.FSAdReport;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMISV2.VMISRelateDataEntityV2;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.RelateSlideVideoAdapter;
import com.milavia.tv.vsmart.adapter.RelateVideoAdapter;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoRelateModule extends AbstractPlayModule {

    private RecyclerView mHorizontalListView;
    private LinearLayout mVideosLayout;
    private RecyclerView mVideosListView;
    private RelateSlideVideoAdapter mRelateSlideVideoAdapter;
    /**
     * Reflects the last follow notification for the shown topic; the subscribe click uses it to
     * choose between removing and adding the follow.
     */
    private boolean mIsSubscribe = false;
    private TextView mSubscribeView;
    private View mRelateView;
    private RelateVideoAdapter mRelateVideoAdapter;
    private TextView mShowMoreView;
    /**
     * True while the vertical list shows every item of the video block, false while it shows only
     * the first num items.
     */
    private boolean mIsShowMore = false;
    /**
     * Template of the block that drives playback order; reset to empty on each show().
     */
    private String mCurrentPlayType = "";
    /**
     * Kept after show() because the show-more toggle and the ad methods read and rewrite the
     * blocks' num values.
     */
    private VMISRelateDataEntityV2 mRelateDataEntity = null;
    private View mLineView;
    /**
     * Ads currently spliced into the vertical adapter, kept so removeAD can take out exactly those
     * rows.
     */
    private List<FSAdVMISEntity> mVideoADs;
    private RelativeLayout mTopicLayout;
    private LinearLayout mTopicHeadLayout;
    private ImageView mTopicHead;
    private TextView mTopicFirstTitle;
    private TextView mTopicTitle;

    public static final String STILL = "still";
    public static final String SLIDE = "slide";
    public static final String VIDEO_BLOCK = "video_block";
    public static final String BLOCK = "block";
    /**
     * NEW and REMAIN are declared but not read anywhere in this class.
     */
    private final String NEW = "new";
    private final String REMAIN = "remain";

    public VideoRelateModule(BaseFragmentActivity activity) {
        super(activity);
        // Registration is needed for onTopicFollowStateChanged to receive follow notifications;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

        mRelateView = getActivity().findViewById(R.id.relate_layout);
        // slide
        mTopicLayout = (RelativeLayout) getActivity().findViewById(R.id.relate_topic_layout);
        mTopicTitle = (TextView)getActivity().findViewById(R.id.topic_title);
        mTopicHeadLayout = (LinearLayout)getActivity().findViewById(R.id.realte_topic_head_layout);
        mTopicHead = (ImageView)getActivity().findViewById(R.id.topic_icon);
        mTopicFirstTitle = (TextView)getActivity().findViewById(R.id.topic_first_title);
        mSubscribeView = (TextView) getActivity().findViewById(R.id.subscribe_view);
        LinearLayoutManager mManager = new LinearLayoutManager(getActivity());
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalListView = (RecyclerView) getActivity().findViewById(R.id.video_slide_view);
        mHorizontalListView.setLayoutManager(mManager);
        // Gap to the left of each slide item: 18dp for the first item and 13dp for the others,
        // converted to pixels.
        mHorizontalListView.addItemDecoration(new SpaceItemDecoration(
                FSScreen.dip2px(getActivity(), 18), FSScreen.dip2px(getActivity(), 13)));
        // still
        mVideosLayout = (LinearLayout) getActivity().findViewById(R.id.relate_videos_layout);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mVideosListView = (RecyclerView) getActivity().findViewById(R.id.relate_videos_recyclerview);
        mVideosListView.setLayoutManager(manager);
        // Turning off nested scrolling keeps this vertical list from scrolling on its own, so it
        // moves with its parent's scrolling.
        mVideosListView.setNestedScrollingEnabled(false);

        mShowMoreView = (TextView) getActivity().findViewById(R.id.relate_show_more);
        mLineView =  getActivity().findViewById(R.id.mp_line);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.relate_show_more:
                // The click toggles between expanded and collapsed before anything is changed, so
                // mIsShowMore already holds the new state below.
                mIsShowMore = !mIsShowMore;
                VMISRelateDataEntityV2.Block block = null;
                // Takes the first block whose template counts as a video block, matching the block
                // show() gave to mRelateVideoAdapter.
                for(int i=0; i<mRelateDataEntity.getRelates().size(); i++){
                    String template = mRelateDataEntity.getRelates().get(i).getTemplate();
                    if(isVideoBlock(template)) {
                        block = mRelateDataEntity.getRelates().get(i);
                        break;
                    }
                }
                if(block != null) {
                    if(mIsShowMore){
                        // num is the split point set in show(): with 15 contents num is 7, so
                        // expanding appends contents 7 to 14, which is 8 items.
                        mRelateVideoAdapter.addData(block.getContents().subList(Integer.parseInt(block.getNum()),
                                block.getContents().size()));
                        Drawable upDrawable = getActivity().getResources().getDrawable(R.drawable.mp_relate_show_up);
                        upDrawable.setBounds(3, 3, 3, 3);
                        mShowMoreView.setText(R.string.player_relate_video_less);
                        mShowMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
                    }else{
                        // Collapsing cuts the adapter back at the same num index, e.g. back to 7
                        // rows in the 15-item case.
                        mRelateVideoAdapter.removeData(Integer.parseInt(block.getNum()));
                        Drawable downDrawable = getActivity().getResources().getDrawable(R.drawable.mp_relate_show_down);
                        downDrawable.setBounds(3, 3, 3, 3);
                        mShowMoreView.setText(R.string.player_relate_video_more);
                        mShowMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
                    }
                }
                break;
        }

    }

    private boolean isVideoBlock(String template){
        // Any template containing "still" or "block" counts; this includes "video_block" and
        // excludes "slide".
        if(!TextUtils.isEmpty(template) && (template.contains(STILL) || template.contains(VIDEO_BLOCK)
                || template.contains(BLOCK))){
            return true;
        }
        return false;
    }

    public void show(VMISRelateDataEntityV2 relateDataEntity){

        mCurrentPlayType = "";
        mRelateDataEntity = relateDataEntity;
        // A null entity, a null relates list or an empty one hides the whole panel; the entity is
        // still stored, so later reads see it.
        if(relateDataEntity == null || relateDataEntity.getRelates() == null || relateDataEntity.getRelates().size() == 0) {
            mRelateView.setVisibility(View.GONE);
            return;
        }
        Drawable downDrawable = getActivity().getResources().getDrawable(R.drawable.mp_relate_show_down);
        downDrawable.setBounds(3, 3, 3, 3);
        mShowMoreView.setText(R.string.player_relate_video_more);
        mShowMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);

        // Every section starts hidden and collapsed, and only blocks with non-empty contents below
        // turn their section back on.
        mIsShowMore = false;
        mRelateView.setVisibility(View.VISIBLE);
        mTopicLayout.setVisibility(View.GONE);
        mHorizontalListView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mVideosLayout.setVisibility(View.GONE);
        for (final VMISRelateDataEntityV2.Block block : relateDataEntity.getRelates()){
            String template = block.getTemplate();
            // The slide branch sets mCurrentPlayType unconditionally, so a slide block wins over
            // any video block, wherever it is in the list.
            if (template.equals(SLIDE )&& block.getContents() != null && block.getContents().size() > 0) {

                mLineView.setVisibility(View.VISIBLE);
                mCurrentPlayType = block.getTemplate();
                ((VideoPlayActivity)getActivity()).setCurPosition(-1);
                mTopicLayout.setVisibility(View.VISIBLE);
                mHorizontalListView.setVisibility(View.VISIBLE);
                mSubscribeView.setVisibility(View.GONE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicHeadLayout.setVisibility(View.GONE);
                mTopicTitle.setText(block.getName());

                mTopicTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopicPage(block.getId());
                    }
                });

                mTopicHeadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopicPage(block.getId());
                    }
                });

                // The topic id in the tag is what onTopicFollowStateChanged compares against
                // incoming notifications.
                mSubscribeView.setTag(block.getId());
                mSubscribeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who is not logged in is sent to login and no follow call is made.
                        if(!FSUser.getInstance().isLogin()){
                            LoginActivity.start(getActivity());
                            return;
                        }
                        if(mIsSubscribe) {
                            FSFollowAPI.instance().removeFollow(block.getId());
                        } else {
                            FSFollowAPI.instance().addFollow(block.getId());
                        }
                    }
                });
                mRelateSlideVideoAdapter = new RelateSlideVideoAdapter(getActivity(), block.getContents());
                mRelateSlideVideoAdapter.setmTopicId(block.getId());
                mHorizontalListView.setAdapter(mRelateSlideVideoAdapter);
                mRelateSlideVideoAdapter.setCurPosition(-1);
                mRelateSlideVideoAdapter.setmSlideVideoClick(new RelateSlideVideoAdapter.SlideVideoClick() {
                    @Override
                    public void onClick(int position) {
                        VideoPlayActivity.start(getActivity(), block.getContents().get(position), CommonFragment.FragmentType.PLAY, null);
                    }
                });
                mLineView.setVisibility(View.VISIBLE);

            } else if(isVideoBlock(block.getTemplate()) && block.getContents() != null && block.getContents().size() > 0){
                // Only the first video block counts, and only when no slide block has already set
                // the play type.
                if(TextUtils.isEmpty(mCurrentPlayType)){
                    mCurrentPlayType = block.getTemplate();
                    ((VideoPlayActivity)getActivity()).setCurPosition(-1);
                }

                // More than 10 items shows half up front, rounding down (15 gives 7); 10 or fewer
                // shows all of them.
                if(block.getContents().size() > 10) {
                    block.setNum(block.getContents().size()/2 + "");
                }else{
                    block.setNum(block.getContents().size()+ "");
                }

                mVideosLayout.setVisibility(View.VISIBLE);
                // The adapter starts with the first num items; the full list is passed only if it
                // is shorter than num.
                mRelateVideoAdapter = new RelateVideoAdapter(getActivity(), block.getContents().size()
                        < Integer.parseInt(block.getNum()) ? block.getContents() : block.getContents()
                        .subList(0, Integer.parseInt(block.getNum())));
                mVideosListView.setAdapter(mRelateVideoAdapter);
                mRelateVideoAdapter.notifyDataSetChanged();
                mRelateVideoAdapter.setmSlideVideoClick(new RelateSlideVideoAdapter.SlideVideoClick() {
                    @Override
                    public void onClick(int position) {
                        // The position is used as an index into block contents, so it points at
                        // the right video only while no ad rows come before it.
                        VideoPlayActivity.start(getActivity(), block.getContents().get(position), CommonFragment.FragmentType.PLAY, null);
                        STAT.instance().reportTopicClick("play", "0", block.getContents().get(position).getId(), String.valueOf(position+1),
                                block.getContents().get(position).getTemplate(), block.getContents().get(position).getStp(), block.getContents().get(position).getTopic_id(),
                                "", getActivity());
                    }
                });
                // When everything already fits, the label reads "no more" with no arrow, and no
                // click listener is attached here.
                if(block.getContents().size() <= Integer.parseInt(block.getNum())) {
                    mShowMoreView.setText(R.string.player_no_more_relate_videos);
                    mShowMoreView.setCompoundDrawables(null, null, null, null);
                } else {
                    mShowMoreView.setText(R.string.player_relate_video_more);
                    mShowMoreView.setVisibility(View.VISIBLE);
                    mShowMoreView.setOnClickListener(this);
                }
            }
        }

    }

    /* 可局部广告更新 */
    public void insertVideoAD(List<FSAdVMISEntity> adDatas) {
        // An earlier batch of ads is taken out first, so repeated calls replace the ads rather
        // than stacking them.
        if (mVideoADs == null) {
            mVideoADs = new ArrayList<>();
        } else {
            removeAD();
        }

        mVideoADs.addAll(adDatas);
        // Ads are kept even with no adapter yet; a later call will remove and re-add them.
        if (mRelateVideoAdapter == null) {
            return;
        }
        for (FSAdVMISEntity entity : mVideoADs) {
            // Ad locations are one-based: location 3 is inserted at adapter index 2.
            mRelateVideoAdapter.add(entity.getAd().getLocation() - 1, entity);
            if(mRelateDataEntity != null && mRelateDataEntity.getRelates() != null && mRelateDataEntity.getRelates().size() > 0) {
                for(int i=0; i<mRelateDataEntity.getRelates().size(); i++) {
                    // Only a block whose template is exactly "still" has its num raised, by one
                    // for each ad; removeAD lowers it by the same amount.
                    if (mRelateDataEntity.getRelates().get(i).getTemplate().equals(STILL)) {
                        int num = Integer.parseInt(mRelateDataEntity.getRelates().get(i).getNum()) + 1;
                        mRelateDataEntity.getRelates().get(i).setNum(num + "");
                        break;
                    }
                }
            }
            FSAdReport.instance().reportExpose(entity.getAd(), null);
            if(mCurrentPlayType.equals(STILL)) {
                // Insertion at or before the playing row pushes it down: playing index 4 with an
                // ad at location 3 (index 2) becomes 5.
                if(((VideoPlayActivity)getActivity()).getCurPosition() >= (entity.getAd().getLocation() - 1)){
                    int curPosition = ((VideoPlayActivity)getActivity()).getCurPosition();
                    ((VideoPlayActivity)getActivity()).setCurPosition(curPosition+1);
                }
            }
        }
    }

    /**
     * Only forgets the stored ads; their rows stay in the adapter and num is not changed.
     */
    public void clearADList() {
        if (mVideoADs != null) {
            mVideoADs.clear();
        }
    }

    private void removeAD() {
        if (mVideoADs != null && mVideoADs.size() > 0) {
            // Without an adapter there are no ad rows to remove, so only the list is cleared.
            if (mRelateVideoAdapter == null) {
                mVideoADs.clear();
                return;
            }
            // Walks from the last stored ad back to the first, so with ascending locations the
            // higher indices are removed before the lower ones shift.
            for (int i = mVideoADs.size() - 1; i >= 0 && i < mVideoADs.size(); i--) {
                mRelateVideoAdapter.removeItem(mVideoADs.get(i).getAd().getLocation() - 1);
                if(mCurrentPlayType.equals(STILL)) {
                    // Uses a strict comparison, unlike the insert: only a playing row after the
                    // removed index moves up by one.
                    if(((VideoPlayActivity)getActivity()).getCurPosition() > mVideoADs.get(i).getAd().getLocation() - 1){
                        int curPosition = ((VideoPlayActivity)getActivity()).getCurPosition();
                        ((VideoPlayActivity)getActivity()).setCurPosition(curPosition - 1);
                    }
                }
                // undo the count added for this ad on the still block
                if (mRelateDataEntity != null && mRelateDataEntity.getRelates() != null) {
                    for (int j = 0; j < mRelateDataEntity.getRelates().size(); j++) {
                        if (mRelateDataEntity.getRelates().get(j).getTemplate().equals(STILL)) {
                            int num = Integer.parseInt(mRelateDataEntity.getRelates().get(j).getNum()) - 1;
                            mRelateDataEntity.getRelates().get(j).setNum(num + "");
                            break;
                        }
                    }
                }
            }
            // Clearing at the end keeps the loop's get(i) calls valid while it runs.
            mVideoADs.clear();
        }
    }

    private void openTopicPage(String topicId) {
        VMISVideoInfo info = new VMISVideoInfo();
        info.setTopic_id(topicId);
        TopicActivity.start(info, getActivity(),  CommonFragment.FragmentType.PLAY);
    }

    private void setSubscribeViewState(boolean state) {
        if (state) {
            mSubscribeView.setText(R.string.followed);
        } else {
            mSubscribeView.setText(R.string.add_follow);
        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int firstItemSpace;
        private int otherItemSpace;

        public SpaceItemDecoration (int firstItemSpace, int otherItemSpace) {
            this.firstItemSpace = firstItemSpace;
            this.otherItemSpace = otherItemSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the deprecated getChildPosition for the left gap; the last-item check below
            // uses the layout position.
            if (parent.getChildPosition(view) != 0)
                outRect.left = otherItemSpace;
            else
                outRect.left =  firstItemSpace;

            int position = parent.getChildLayoutPosition(view);
            if(position == RecyclerView.NO_POSITION){
                return;
            }

            // set() replaces all four sides, so the last item ends up with a 10-pixel left gap
            // instead of the dp value set above.
            if(position == state.getItemCount() - 1){
                outRect.set(10, 0, 0, 0);
            }
        }
    }

    public void slideToPlayPostion(final int position) {

        // Positions outside the slide adapter are ignored; this needs show() to have built the
        // slide adapter first.
        if(position < 0 || position >= mRelateSlideVideoAdapter.getItemCount()) {
            return;
        }

        mRelateSlideVideoAdapter.setCurPosition(position);
        mHorizontalListView.scrollToPosition(position);
        // The first and last visible positions are read after a 50 ms delay because
        // scrollToPosition only takes effect at the next layout pass.
        mHorizontalListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int itemSpace = (int) getActivity().getResources().getDimension(R.dimen.relate_slide_space);
                int margin = (int) getActivity().getResources().getDimension(R.dimen.play_layout_margin_left);
                // Item width is two thirds of the usable width, e.g. (1080 - 2*30 - 20) * 2/3 =
                // 666 pixels.
                int itemWidth = (FSMediaScreen.mWidth - margin*2 - itemSpace) * 2/3;
                int firstItem = ((LinearLayoutManager) mHorizontalListView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastItem = ((LinearLayoutManager) mHorizontalListView.getLayoutManager()).findLastVisibleItemPosition();
                FSLogcat.d("slideToPlayPostion", "firstItem=" + firstItem);
                FSLogcat.d("slideToPlayPostion", "lastItem=" + lastItem);
                // Position 0 is never nudged; otherwise a playing item at the left edge moves
                // right by a quarter item (166 in the example) and one at the right edge moves
                // left by half an item (333).
                if(position > 0) {
                    if (position == firstItem) {
                        mHorizontalListView.scrollBy(-itemWidth/4, 0);
                    } else if (position == lastItem) {
                        mHorizontalListView.scrollBy(itemWidth/2, 0);
                    }
                }
            }
        }, 50);
    }

    public void stillToPlayPosition(int position) {
        // Needs show() to have built mRelateVideoAdapter first.
        mRelateVideoAdapter.setCurPosition(position);
    }

    public int getScrollLocation(int position) {
        int location = 0;
        try {
            mVideosListView.requestFocus();
            // getChildAt takes an index among the attached child views, not an adapter position;
            // if no such child exists, the exception is swallowed and 0 is returned.
            location = mVideosListView.getChildAt(position).getTop();
        } catch (Exception ex) {

        }
        return location;
    }

    @Subscribe
    public void onTopicFollowStateChanged(FSFollowAPI.FSFollowStateNotify followNotify) {
        // The tag is set only when a slide block is shown, so without one every notification is
        // ignored.
        String topicId = (String)mSubscribeView.getTag();
        if(TextUtils.isEmpty(topicId)) {
            return;
        }
        if(!topicId.equals(followNotify.getTopicId())) {
            return;
        }

        if (followNotify.isFollow()) {
            // 关注指定专辑
            setSubscribeViewState(true);
            mIsSubscribe = true;
        } else {
            // 取消关注指定专辑
            setSubscribeViewState(false);
            mIsSubscribe = false;
        }

    }

    public String getmCurrentPlayType() {
        return mCurrentPlayType;
    }

    /**
     * Counts rows in the vertical adapter, including inserted ads and rows added by expansion.
     */
    public int getVideosCount() {
        if(mVideosListView.getAdapter() != null){
            return mVideosListView.getAdapter().getItemCount();
        }
        return 0;
    }

    public void clickShowMoreView() {
        // Goes through the same onClick toggle only when show() attached the listener, which it
        // does only if the block has more than num items.
        mShowMoreView.performClick();
    }
}
