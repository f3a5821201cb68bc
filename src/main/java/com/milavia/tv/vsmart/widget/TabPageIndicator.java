/*
 * Builds one TextView tab per adapter page inside a single horizontal LinearLayout and keeps the
 * tabs in step with a ViewPager. setViewPager registers this view as the pager's page listener and
 * rebuilds the tabs. setStyle and setFilled also rebuild them, so they may be called before or
 * after it. A tap calls setCurrentItem on the pager, which comes back through onPageSelected to
 * restyle the tabs and scroll the chosen one to the centre before the outside listener hears of
 * it.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;

/**
 * Row of tabs over a ViewPager, one per page title. Tapping a tab turns to its page; the selected
 * tab is shown in the selected state (bold, accent colour) and scrolled into view. Page changes
 * are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = Color.parseColor("#FF5722");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * The scroll view's one child. Its width is WRAP_CONTENT so the row can grow past the view and
     * scroll, or MATCH_PARENT when filled.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Text appearance resource; 0 leaves the TextView default in place.
     */
    private int mStyle;
    private boolean mFilled;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 标签文字的样式（textAppearance） */
    public void setStyle(int styleResId) {
        mStyle = styleResId;
        notifyDataSetChanged();
    }

    /** true 时各标签平分整行宽度 */
    public void setFilled(boolean filled) {
        mFilled = filled;
        setFillViewport(filled);
        // Filled mode needs both settings: fillViewport stretches the row to the view's width, and
        // MATCH_PARENT lets the weighted tabs share that width.
        mTabLayout.getLayoutParams().width = filled ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again does nothing, so this view is never registered twice.
        // viewPager must not be null.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Unhook from the old pager so its page changes no longer restyle these tabs.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void notifyDataSetChanged() {
        // Tabs are always rebuilt from scratch; with no pager or no adapter the row stays empty.
        mTabLayout.removeAllViews();
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int padding = FSScreen.dip2px(getContext(), 16);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            if (mStyle != 0) {
                TextViewCompat.setTextAppearance(tab, mStyle);
            }
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab rather than no tab, so tab i still matches page
            // i.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is a copy made per iteration, so each tab turns to its own page.
                    mViewPager.setCurrentItem(index);
                }
            });
            // In filled mode, width 0 with weight 1 gives every tab an equal share; for example,
            // three tabs in 360 px get 120 px each.
            LinearLayout.LayoutParams lp = mFilled
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabLayout.addView(tab, lp);
        }
        // Mark the pager's current page on the new tabs.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    private void setCurrentItem(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            // These colours are set after setTextAppearance, so they override any colour in the
            // style.
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.getPaint().setFakeBoldText(selected);
            tab.invalidate();
        }
        // getChildAt gives null for an index out of range, such as when there are no tabs, so
        // nothing scrolls in that case.
        final View selectedTab = mTabLayout.getChildAt(item);
        if (selectedTab != null) {
            // Posted so it runs after layout, because right after a rebuild the new tab has no
            // position yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: with view width 400, tab left 500 and tab width 100,
                    // scrollX is 500 - 150 = 350. The scroll view clamps this to its range near
                    // the ends.
                    smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are restyled before the outside listener is told.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
