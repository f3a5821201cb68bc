/*
 * Feeds a RecyclerView with followed-video updates framed by a header row that opens
 * MyFollowListActivity and a trailing footer row. Data rows map to list entries offset by one for
 * the header. When either hint flag is set, one extra hint row sits just before the footer. The
 * show and hide methods only flip those two flags and report whether anything changed. Nothing
 * here calls notify, so the caller must follow a true result with a notify call before the count
 * and view types are read again.
 */
package com.milavia.tv.vsmart.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MyFollowListActivity;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.FunPtrHeader;
import com.milavia.tv.vsmart.widget.RadioViewWithTopic;
import com.milavia.tv.vsmart.widget.SportFollowItemView;

import java.util.Calendar;
import java.util.List;

public class FollowRecentUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Minimum gap in milliseconds between two accepted header clicks; a second tap within one
     * second of the last accepted one is ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_NO_MORE_DATA = 2;
    private final int VIEW_TYPE_LOAD_MORE = 3;
    private final int ITEM_TYPE_FOOTER = 4;
    /**
     * Highest position setAnimation has animated so far; it starts below every valid position, so
     * position 0 qualifies the first time.
     */
    private int lastPosition = -1;
    /**
     * Hint flags read by getItemCount and getItemViewType; only the show and hide methods below
     * change them.
     */
    private boolean showNoMoreDataView = false;
    private boolean showLoadingDataView = false;
    private Context mContext;
    private final IClickListener mOnClickListener;
    private long lastClickTime = 0;
    private Fragment mFragment;
    /**
     * The caller's list, held by reference and read as raw objects that are cast to VMISVideoInfo
     * on bind, so every entry must be of that type.
     */
    private List list;

    public FollowRecentUpdateAdapter(Context context, List list, Fragment fragment, IClickListener onClickListener) {
        this.mContext = context;
        this.list = list;
        this.mFragment = fragment;
        mOnClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // The sport app build gets its own item view and holder type, which onBindViewHolder
            // fills through setSTopicData instead of setRadioData.
            if (TextUtils.equals("aphone_v_sport", FSAppType.getName())) {
                SportFollowItemView view = new SportFollowItemView(mFragment, mContext, mOnClickListener);
                return new FollowSRecentUpdateViewHolder(view);
            }
            RadioViewWithTopic view = new RadioViewWithTopic(mFragment, mContext, mOnClickListener);
            return new FollowRecentUpdateViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.check_my_follow_header, parent, false);
            return new FollowJumpToMyFollowViewHolder(view);
        } else if (viewType == VIEW_TYPE_NO_MORE_DATA) {
            FunLoadHint hint = new FunLoadHint(mContext);
            return new NoMoreDataViewHolder(hint);
        } else if (viewType == ITEM_TYPE_FOOTER) {
            FunLoadHint hint = new FunLoadHint(mContext);
            return new FooterViewHolder(hint);
        } else {
            FunPtrHeader funPtrHeader = new FunPtrHeader(mContext);
            funPtrHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new LoadMoreDataViewHolder(funPtrHeader);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and load-more holders match no branch here and keep the state they were created
        // with.
        if (FollowRecentUpdateViewHolder.class.isInstance(holder)) {
            RadioViewWithTopic radioViewWithTopic = (RadioViewWithTopic) holder.itemView;
            // Position 0 is the header, so data row p reads list index p - 1; position 1 shows the
            // first entry.
            VMISVideoInfo bean = (VMISVideoInfo) list.get(position - 1);
            // Copies mid into mis_vid on the list entry itself, so the change stays on the entry
            // after the row is recycled.
            bean.setMis_vid(bean.getMid());
            radioViewWithTopic.setRadioData(bean);
            radioViewWithTopic.setTag(bean);

        } else if (FollowJumpToMyFollowViewHolder.class.isInstance(holder)) {
            // The listener is set again on every bind of the header, but lastClickTime is an
            // adapter field, so the debounce holds across rebinds.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long current = Calendar.getInstance().getTimeInMillis();
                    // Example: a tap at 5000 ms after an accepted one at 4500 ms gives 500, which
                    // is not above 1000, so no activity starts and lastClickTime stays 4500.
                    if (current - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = current;
                        Intent intent = new Intent(mContext, MyFollowListActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (NoMoreDataViewHolder.class.isInstance(holder)) {
            FunLoadHint hint = (FunLoadHint) holder.itemView;
            hint.setNoData();
            hint.setText(mContext.getResources().getString(R.string.no_data));
        } else if (FollowSRecentUpdateViewHolder.class.isInstance(holder)) {
            VMISVideoInfo bean = (VMISVideoInfo) list.get(position - 1);
            SportFollowItemView sportFollowItemView = (SportFollowItemView) holder.itemView;
            sportFollowItemView.setSTopicData(bean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }

        // The hint row is second from last, ahead of the footer. Example: 3 entries with a flag
        // set give a count of 6, so position 4 is the hint and 5 the footer. When
        // showNoMoreDataView() has set both flags, this check runs first and wins.
        if (showNoMoreDataView && position == getItemCount() - 2) {
            return VIEW_TYPE_NO_MORE_DATA;
        }

        if (showLoadingDataView && position == getItemCount() - 2) {
            return VIEW_TYPE_LOAD_MORE;
        }

        // With no flag set the footer follows the last entry directly: 3 entries give 0 header, 1
        // to 3 items, 4 footer.
        if (position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Only one hint row is added even when both flags are set.
        if (showNoMoreDataView || showLoadingDataView) {
            count = 1;
        }
        // +2是为了增加header和footer
        return list.size() + 2 + count;
    }


    private void setAnimation(final View viewToAnimate, int position) {
        // A position animates only the first time it goes beyond the highest one seen, so
        // scrolling back does not replay it.
        if (position > lastPosition) {
            lastPosition = position;
            // Eases the view's top padding from 100 to 0 over one second, sliding its content up
            // into place.
            ValueAnimator va = ValueAnimator.ofInt(100, 0);
            va.setDuration(1000);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    viewToAnimate.setPadding(0, animatedValue, 0, 0);
                }
            });
            va.start();
        }
    }

    /**
     * 显式无更多中间状态的视图
     */
    public boolean showNoMoreDataView() {
        // Sets both flags; getItemViewType then reports the no-more row because it tests that flag
        // first. Returns true if either flag was off.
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
     * Switches the hint row to loading by clearing the no-more flag and setting the loading flag;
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
     * Clears both flags, dropping the hint row from the count; returns true only if one of them
     * was set.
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
     * jump to my follow header
     */
    public class FollowJumpToMyFollowViewHolder extends RecyclerView.ViewHolder {

        public FollowJumpToMyFollowViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * item view
     */
    public class FollowRecentUpdateViewHolder extends RecyclerView.ViewHolder {

        public FollowRecentUpdateViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * footer view
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 体育item view
     */

    public class FollowSRecentUpdateViewHolder extends RecyclerView.ViewHolder {
        public FollowSRecentUpdateViewHolder(View itemView) {
            super(itemView);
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
