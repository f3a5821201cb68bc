/*
 * Keeps a floating view pinned over an item of a RecyclerView as the list scrolls. attachTo copies
 * the item's window position and width onto the floating view, sets its height to width/1.77, and
 * posts a size event. A scroll listener shifts the floating view by each scroll delta while it is
 * attached. When the view leaves the top or bottom bound, the listener reports this through
 * FlyingStateCallBack. While out of bounds, each scroll searches the visible items for the bound
 * one, by adapter position, by container tag or by data tag depending on the mode, and re-attaches
 * when it fits. In data mode the scheduler is asked to switch to the floating window when nothing
 * fits. setViewToFly and setAttachedRecyclerView must both be called before attachTo or any
 * scrolling.
 */
package com.milavia.tv.vsmart.flyingview;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.adapter.TopicCommonAdapter;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 为recyclerView 已经item 提供浮动功能，使View已添加到置顶的形式悬浮，独立于Activity 和Fragment 进行处理
 */

public class FlyingViewRecyclerAttacher {
	/**
	 * Only ATTACHED follows scroll deltas. STOPED and PAUSED ignore scrolls, and any other state
	 * (UNATTACHED, OUT_OF_BORDER) searches for an item to re-attach to.
	 */
	public static final int STATE_UNATTACHED  = 0;
	public static final int STATE_ATTACHED    = 1;
	public static final int STATE_OUT_OF_BORDER = 2;
	public static final int STATE_STOPED      = 3;
	public static final int STATE_PAUSED      = 4;

	/**
	 * checkIsOutsideBorder yields only NONE, TOP or BOTTOM.
	 */
	public static final int BORDER_NONE      = 0;
	public static final int BORDER_TOP       = 1;
	public static final int BORDER_BOTTOM    = 2;
	public static final int BORDER_LEFT      = 3;
	public static final int BORDER_RIGHT     = 4;

	/**
	 * Chooses the search in findAttachedView: COMMON by stored position, TOPIC inside the item's
	 * tagged container, DATA by matching the bound tag over all visible items.
	 */
	public static final int MODE_COMMON = 0;
	public static final int MODE_TOPIC = 1;
	public static final int MODE_DATA = 2;

	private FlyingViewScheduler scheduler;

    private ViewGroup mParentOfFlyingView;

    private int       mState = STATE_UNATTACHED;
	private int       mTopBorderOffset         = 0;
	private int       mBottomBorderOffset      = 0;

	private FlyingStateCallBack mFlyingStateCallBack;
	private RecyclerView        mAttachedRecyclerView;  // 滚动容器的引用
	/**
	 * Held weakly, so it can be cleared once the item view is collected; reAttach then does
	 * nothing.
	 */
	private WeakReference<View> mAttachedView;          // 被绑定的View 提供绑定View 操作

	private View                mFlyingView;        // 浮动View 本身提供 X，Y，Padding 控制

	private int                 mAttachedViewPos;   // 被绑定的View 的位置
	/**
	 * The item's tag at attach time. COMMON and TOPIC compare it by identity; DATA uses equals for
	 * the two video info types.
	 */
	private Object              mAttachedData;      // 被绑定的View 承载的数据

	private int                 mMarginTop = 0;

	/**
	 * Static window-y band of the RecyclerView, taken in setAttachedRecyclerView and shared by all
	 * instances; DATA and TOPIC searches require an item to lie inside it.
	 */
	public static int TOP_MARING = 0;
	public static int BOTTOM_MARING = 0;
	
	private int                 mPadding = 0;

	/**
	 * Set for 200 ms by tmpPause so that scroll handling is skipped during that time.
	 */
	private boolean             mPause = false;

	public static String TAG_ITEM_CONTENER = "tag_contener";
	public  int mMode = MODE_COMMON;

	private boolean isViewUnderSomething = true;

    /**
     * The parent's height serves as the bottom limit in the border check and the feed search.
     */
    public void setViewToFly(View view, ViewGroup parent) {
    	mFlyingView = view;
        mParentOfFlyingView = parent;
    }
	
	/**
	 * Scroll listener state is moved from any previous RecyclerView. The mode is derived from the
	 * adapter type unless DATA is already set, so setMode(MODE_DATA) must come first to keep it.
	 * The band is measured now and is not refreshed later.
	 */
	public void setAttachedRecyclerView(RecyclerView recyclerView) {
		if (mAttachedRecyclerView != null) {
			mAttachedRecyclerView.removeOnScrollListener(mOnScrollListener);
		}
		mAttachedRecyclerView = recyclerView;
		if (mMode != MODE_DATA) {
			if (TopicCommonAdapter.class.isInstance(mAttachedRecyclerView.getAdapter())) {
				mMode = MODE_TOPIC;
			} else {
				mMode = MODE_COMMON;
			}
		}
		mAttachedRecyclerView.addOnScrollListener(mOnScrollListener);
		
		int[] windowLocation = new int[2];
		mAttachedRecyclerView.getLocationInWindow(windowLocation);
		
		TOP_MARING = windowLocation[1];
		BOTTOM_MARING = TOP_MARING + mAttachedRecyclerView.getHeight();
	}

    /**
     * Uses the last margin and padding with changeAttachView true, so the bound data is read again
     * from the view's tag.
     */
    public void reAttach() {
    	if (mAttachedView != null && mAttachedView.get() != null) { 
    		attachTo(mAttachedView.get(), mMarginTop, mPadding);
    	}
	}
    
	public boolean attachTo(View viewToAttach, int marginTop, int padding) {
		return attachTo(viewToAttach, marginTop, padding, true);
	}

	/**
	 * Returns false with nothing changed when the view is null or not inside an item of the
	 * attached RecyclerView; with changeAttachView false the bound data is kept. Example: item at
	 * window (0, 400) sized 1080x600 with marginTop 10 puts the floating view at (0, 410), width
	 * 1080, height (int)(1080/1.77)=610.
	 */
	public boolean attachTo(View viewToAttach, int marginTop, int padding, boolean changeAttachView) {

		if (viewToAttach == null) {
			return false;
		}

		RecyclerView.ViewHolder viewholder = mAttachedRecyclerView.findContainingViewHolder(viewToAttach);
		if (viewholder == null) {
			return false;
		}

		mAttachedViewPos = viewholder.getAdapterPosition();
		
		if (changeAttachView) {
			mAttachedData = viewToAttach.getTag();
		}

		mMarginTop = marginTop;
		mPadding = padding;     

		mAttachedView = new WeakReference<View>(viewToAttach);

		int[] windowLocation = new int[2];
		viewToAttach.getLocationInWindow(windowLocation);

		int top = windowLocation[1] + marginTop;
		int left = windowLocation[0];
		// bottom, which subtracts the padding, is used only for the invalidation rectangle; the
		// floating view's height comes from its width.
		int bottom = top + viewToAttach.getHeight() - mPadding;
		int right = left + viewToAttach.getWidth();

		// Checked only after the position, data, margin and padding have been stored.
		if (mFlyingView == null) {
			throw new NullPointerException("FlyingViewRecyclerAttacher attach 之前必须设置好浮动窗口");
		}
		ViewGroup.LayoutParams params = mFlyingView.getLayoutParams();
		params.width = right - left;
		params.height = (int) (params.width / 1.77);
		mFlyingView.setLayoutParams(params);
		EventBus.getDefault().post(new FlyingViewScheduler.FlyingViewPosUpdateEvent(params.width, params.height, BaseViewControl.ScreenMode.SMALL));
		// Resets any scaling, so the layout size set above is the size that shows.
		ViewCompat.setScaleX(mFlyingView, 1);
		ViewCompat.setScaleY(mFlyingView, 1);
		// Window coordinates are applied as parent-relative X and Y, so they match only when the
		// parent starts at the window origin.
		ViewCompat.setX(mFlyingView, left);
		ViewCompat.setY(mFlyingView, top);

		mFlyingView.getParent().invalidateChild(mFlyingView,new Rect(left,top,right,bottom));

		mState = STATE_ATTACHED;
		return true;
	}
	
	/**
	 * Set by stop and cleared only by resume; while it is true, scrolls are ignored whatever the
	 * state.
	 */
	boolean stop = false;
	public void stop() {
		mState = STATE_PAUSED;
		stop = true;
	}

	/**
	 * UNATTACHED, STOPED and PAUSED are left unchanged.
	 */
	public void pause() {
		if (mState == STATE_ATTACHED || mState == STATE_OUT_OF_BORDER) {
			mState = STATE_PAUSED;
		}
	}

	/**
	 * Does not reposition the view, so it resumes following scroll deltas from wherever it is.
	 */
	public void resume() {
		mState = STATE_ATTACHED;
		stop = false;
	}

	/**
	 * Each call posts its own reset on a Handler bound to the calling thread's looper, so an
	 * earlier pending reset can clear the flag before 200 ms have passed since a later call.
	 */
	public void tmpPause() {
		mPause = true;

		android.os.Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPause = false;
			}
		}, 200);
	}

	public void setMode(int mode) {
		mMode = mode;
	}
	
	public void setBorderState() {
		mState = STATE_OUT_OF_BORDER;
	}
	
	public void start() {
		mState = STATE_ATTACHED;
	}

	public void setTopBorderOffset(int offset) {
		// The given value is reduced by 20; for example, 100 becomes 80.
		mTopBorderOffset = offset - 20;
	}
	public void setBottomBorderOffset(int offset) {
		mBottomBorderOffset = offset;
	}

	public void setFlyingStateCallBack(FlyingStateCallBack callBack) {
		mFlyingStateCallBack = callBack;
	}

	/**
	 * Only the scroll listener and RecyclerView are dropped; setAttachedRecyclerView is needed
	 * again before attachTo.
	 */
	public void release() {
		if (mAttachedRecyclerView != null) {
			mAttachedRecyclerView.removeOnScrollListener(mOnScrollListener);
		}
		mAttachedRecyclerView = null;
		mState = STATE_UNATTACHED;

	}

	public void destroy() {
		mFlyingView = null;
	}


	/**
	 * TOP once Y minus the top offset falls below minus the view's height, meaning the view is
	 * fully out past the top; with height 300 and offset 80, that is Y below -220. BOTTOM once Y
	 * minus the bottom offset exceeds the parent height. Without a parent the result is never
	 * BOTTOM.
	 */
	private int checkIsOutsideBorder() {
		if ((mFlyingView.getY() - mTopBorderOffset) < -mFlyingView.getHeight()) {
			return BORDER_TOP;
		} else if (mParentOfFlyingView != null
                && (mFlyingView.getY() + mFlyingView.getHeight() - mBottomBorderOffset) > (mParentOfFlyingView.getHeight() + mFlyingView.getHeight())) {
			return BORDER_BOTTOM;
		}else {
			return BORDER_NONE;
		}
	}


	/**
	 * 滑动的处理流程
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		// Subtracting dx and dy keeps the floating view over the item: scrolling content up by 30
		// pixels moves the view up 30.
		@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
            FSLogcat.d("player touch event", "onScrolled");
			if (mPause || stop) {
				return;
			}
			//在未滑动出边界的情况下作为动画的承载体使用，实现逻辑如下：
			if (mState == STATE_ATTACHED) {

				mFlyingView.setX(mFlyingView.getX() - dx);
				mFlyingView.setY(mFlyingView.getY() - dy);
				// A border hit switches the state to OUT_OF_BORDER, which sends later scrolls to
				// findAttachedView.
				dellWithOutsideBorder();
			} else if (mState == STATE_STOPED || mState == STATE_PAUSED) {

			} else {
				findAttachedView();
			}
		}
	};

	/**
	 * 检查浮动View 是否滑出边界，滑出则通知回调
	 * @return  是否是滑出边界
	 */
	private boolean dellWithOutsideBorder() {
		int border = checkIsOutsideBorder();
		if (border != BORDER_NONE) {
			if (mFlyingStateCallBack != null) {
				mFlyingStateCallBack.onReachBorder(border);
			}
			mState = STATE_OUT_OF_BORDER;
			return true;
		}
		return false;
	}

	/**
	 * 使重新寻找被绑定的View
	 */
	public void notifyDataSetChanged() {
		// Runs the search whatever the state, so a match sets ATTACHED even while paused; the stop
		// flag still blocks scroll handling.
		findAttachedView();
	}

	/**
	 * 按当前模式重新寻找当前应该置顶的View 有则处理 无则不处理
	 */
	private void findAttachedView() {
		if (mMode == MODE_COMMON) {
			findAttachedViewOfFeed();
		} else if (mMode == MODE_TOPIC) {
			findAttachedViewOfTopic();
		} else if (mMode == MODE_DATA){
			findAttachedViewOfData();
		}
	}

	/**
	 * 普通列表
	 * 被绑定位置可见时重新绑定；数据不一致则尝试前一个位置
	 */
	private void findAttachedViewOfFeed() {
		int lastPos = mAttachedViewPos;
		LinearLayoutManager layoutManager = (LinearLayoutManager) mAttachedRecyclerView.getLayoutManager();
	    int startPos = layoutManager.findFirstVisibleItemPosition();
		int endPos = layoutManager.findLastVisibleItemPosition();
		// Nothing happens unless the stored adapter position is currently visible.
		if (!(startPos <= lastPos && mAttachedViewPos <= endPos)) {
			return;
		}

		View v = layoutManager.findViewByPosition(lastPos);

		// Tags are compared by identity. On a mismatch the previous position is tried only if it
		// is still visible (at or after the first visible one), and its tag is not checked.
		if (v != null && mAttachedData != v.getTag()) {
			lastPos--;
			if (lastPos >= startPos) {
				v = layoutManager.findViewByPosition(lastPos);

				if (v == null) {
					return;
				}
			} else {
				return;
			}
		}
		
		// The item must fit fully inside the parent: its top at or below the top offset (or below
		// 0 in the other branch), and its bottom, less the bottom offset and padding, above the
		// parent height. Example: offset 80, Y 100 passes; Y 60 fails.
		if (isViewUnderSomething) {
			if (v != null && v.getY() - mTopBorderOffset >= 0
					&& v.getY() + v.getHeight() - mBottomBorderOffset - mPadding < mParentOfFlyingView.getHeight()) {
				if (mFlyingStateCallBack != null) {
					mFlyingStateCallBack.onBackToAttach();
				}
				
				// reAttach then takes this view's position, geometry and tag, so the bound data
				// follows the view chosen here.
				mAttachedView = new WeakReference<View>(v);
				reAttach();
				mState = STATE_ATTACHED;
			}
		} else {			
			if (v != null && v.getY() >= 0
					&& v.getY() + v.getHeight() - mBottomBorderOffset - mPadding < mParentOfFlyingView.getHeight()) {
				if (mFlyingStateCallBack != null) {
					mFlyingStateCallBack.onBackToAttach();
				}
				
				mAttachedView = new WeakReference<View>(v);
				reAttach();
				mState = STATE_ATTACHED;
			}
		}
	}

	/**
	 * 数据列表
	 * 遍历所有可见的Views 按绑定的数据寻找位置，找不到则转为浮动窗口
	 */
	
	private void findAttachedViewOfData() {
		// Without bound data nothing is searched and the scheduler is not asked to float.
		if (mAttachedRecyclerView == null || mAttachedData == null) {
			return;
		}
		boolean isReject = false;
		LinearLayoutManager layoutManager = (LinearLayoutManager) mAttachedRecyclerView.getLayoutManager();
	    int startPos = layoutManager.findFirstVisibleItemPosition();
		int endPos = layoutManager.findLastVisibleItemPosition();
		View v;
		// Every visible item is checked, and each match inside the band re-attaches, so with
		// several matches the last one wins.
		for (int i = startPos; i <= endPos; i++) {
			v = layoutManager.findViewByPosition(i);
			if (v == null) {
				continue;
			}
			if (VMISVideoInfo.class.isInstance(mAttachedData) && (VMISVideoInfo.class.isInstance(v.getTag()) )) {
				if (((VMISVideoInfo) mAttachedData).equals((VMISVideoInfo) v.getTag())) {
					//判断是否脱离
					isReject = resetToLocation(v) ? true : isReject;
				}
			} else if (VMISVideoPregressInfo.class.isInstance(mAttachedData) && (VMISVideoPregressInfo.class.isInstance(v.getTag()) )){
				if (((VMISVideoPregressInfo) mAttachedData).equals((VMISVideoPregressInfo) v.getTag())) {
					//判断是否脱离
					isReject = resetToLocation(v) ? true : isReject;
				}
			}else if (mAttachedData == v.getTag()) {
				isReject = resetToLocation(v) ? true : isReject;
			}
		}
		// Reached when no matching visible item fits in the band, including when none is visible
		// at all; setScheduler must have been called.
		if (!isReject) {
			scheduler.setViewToFloatView();
		}
	}

	/**
	 * The item's height is estimated as width/1.77, like the floating view. Example: top 500 with
	 * width 1080 needs 500+610=1110 below BOTTOM_MARING.
	 */
	private boolean resetToLocation(View v) {
		int[] windowLocation = new int[2];		
		v.getLocationInWindow(windowLocation);
		
		if (windowLocation[1] >= TOP_MARING 
				&& windowLocation[1] + (int)(v.getWidth()/1.77) < BOTTOM_MARING) {
			if (mFlyingStateCallBack != null) {
				mFlyingStateCallBack.onBackToAttach();
			}
			
			mAttachedView = new WeakReference<View>(v);
			attachTo(v, mMarginTop, mPadding);
			mState = STATE_ATTACHED;
			return true;
		}
		return false;
	}

	/**
	 * 专题列表
	 * 比较特殊，数据被封装在子viewGroup里 一次寻找位置需要遍历 item
	 */
	private void findAttachedViewOfTopic() {
		// The item at the stored position must be a ViewGroup whose first child holds a container
		// tagged with TAG_ITEM_CONTENER.
		LinearLayoutManager layoutManager = (LinearLayoutManager) mAttachedRecyclerView.getLayoutManager();
	    int startPos = layoutManager.findFirstVisibleItemPosition();
		int endPos = layoutManager.findLastVisibleItemPosition();
		if (!(startPos <= mAttachedViewPos && mAttachedViewPos <= endPos)) {
			return;
		}

		Class<ViewGroup> viewGroup = ViewGroup.class;
		
		ViewGroup parent = null;
		View item = layoutManager.findViewByPosition(mAttachedViewPos);
		if (viewGroup.isInstance(item)) {
			parent = (ViewGroup) item;
		} else {
			return;
		}
		parent = (ViewGroup) parent.getChildAt(0);
		
		View contener;
		View v;
	    for(int index = 0 ; index < parent.getChildCount() ; index++){
	    	contener = parent.getChildAt(index);
	    	Object obj = contener.getTag();
	    	// The tag is compared by identity with the static string.
	    	if (obj != null && (obj == TAG_ITEM_CONTENER)) {
	    		parent = (ViewGroup) contener;
	    		// The inner loop reuses index, and the break after it ends the search, so only the
	    		// first tagged container is examined.
	    		for(index = 0 ; index < parent.getChildCount() ; index++){
	    			v = parent.getChildAt(index);
	    			if (mAttachedData == v.getTag()) {
	    				int[] windowLocation = new int[2];
	    				
	    				v.getLocationInWindow(windowLocation);
	    				if (windowLocation[1] >= TOP_MARING 
	    						&& windowLocation[1] + v.getHeight()  < BOTTOM_MARING) {
	    					if (mFlyingStateCallBack != null) {
	    						mFlyingStateCallBack.onBackToAttach();
	    					}
	    					
	    					mAttachedView = new WeakReference<View>(contener);
	    					// attachTo finds the adapter position through the child's enclosing
	    					// item and takes the child's geometry and tag.
	    					attachTo(v, mMarginTop, mPadding);
	    					mState = STATE_ATTACHED;
	    				}
	    			}
	    		}
	    		break;
	    	}

	    }
	}


    public int getState() {
        return mState;
    }

    public RecyclerView getAttachedRecyclerView() {
        return mAttachedRecyclerView;
    }

	/**
	 * DATA mode needs this set before it can fall back to the floating window.
	 */
	public void setScheduler(FlyingViewScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void setViewUnderSomething(boolean isViewUnderSomething) {
		this.isViewUnderSomething = isViewUnderSomething;
	}

	/**
	 * 向上传递滑动过程中的各个事件
	 */
	public interface FlyingStateCallBack {

		/**
		 * Receives BORDER_TOP or BORDER_BOTTOM when the attached view scrolls out; the state is
		 * OUT_OF_BORDER afterwards.
		 */
		void onReachBorder(int border);

		void onPosChange(int left, int right);

		/**
		 * Called by each search just before it re-attaches.
		 */
		void onBackToAttach();

	}

}
