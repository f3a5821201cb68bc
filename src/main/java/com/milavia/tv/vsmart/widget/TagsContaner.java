/*
 * Shows the topics of one video as a row of tappable text chips and reports which chip was tapped.
 * setData stores the entry and rebuilds one TextView per topic. onLayout places the chips left to
 * right and collapses any that do not fit. onClick copies the tapped topic's id into the stored
 * entry before calling the IClickListener with code 11.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.List;

public class TagsContaner extends FrameLayout implements View.OnClickListener{

    private IClickListener mOnClickListener;
    /**
     * Entry from the last setData call; onClick writes topic ids into this same object.
     */
    VMISVideoInfo vmisVideoInfo;

    public TagsContaner(@NonNull Context context) {
        super(context);
        initViewHeight(context);
    }

    public TagsContaner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViewHeight(context);
    }

    public TagsContaner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewHeight(context);
    }
    /**
     * Fixed pixel height given to every chip, read from a dimension resource by each constructor.
     */
    private int tagHeight;
    private void initViewHeight(Context context){
        tagHeight =  context.getResources().getDimensionPixelOffset(R.dimen.tag_height);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Plain FrameLayout measurement; each chip measures to its text width and tagHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Lays the tags out in a single row, vertically centred; tags that don't fit are collapsed.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Chips sit 10 px apart, and one is placed only if width - x - 10 exceeds its width. With
        // width 300 and chips of 120, 150 and 50, the first goes at 0 and the second at 130. The
        // third fails since 300 - 290 - 10 = 0. x does not advance past a skipped chip, so a
        // narrower later chip may still fit.
        int width = r - l;
        final int count = getChildCount();
        final int padding = 10;
        int x = 0;
        int y = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int	childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();

            if (width - x - padding > childw) {
                y = 0;
                int h = b - t;
                // Shorter chips are centred vertically; taller ones are laid out from 0 to the
                // container's height.
                if(childh < h) {
                    y = (h-childh)/2;
                    h = y + childh;
                }
                child.layout(x, y, x+childw, h);
                x += childw + padding;
            } else {
                // Zero-size bounds hide a chip that does not fit without removing it from the
                // container.
                child.layout(0,0,0,0);
            }
        }
    }

    public void setData(VMISVideoInfo vmisVideoInfo){
        this.vmisVideoInfo = vmisVideoInfo;
        reAddTags(vmisVideoInfo);
    }

    private void reAddTags(VMISVideoInfo video) {
        // Old chips are dropped first; a null topic list leaves the row empty.
        removeAllViews();
        List<VMISVideoInfo.TagTopic> tags = video.getTopics();
        if(tags == null){
            return;
        }
        for (VMISVideoInfo.TagTopic tagTopic : tags) {
            TextView textView = new TextView(getContext());
            textView.setPadding(FSScreen.dip2px(getContext(), 10), 0, FSScreen.dip2px(getContext(), 10), 0);
            textView.setBackgroundResource(R.drawable.follow_category);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.tag_text_size));
            textView.setTextColor(getContext().getResources().getColor(R.color.nav_text_select));
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight));
            textView.setText(tagTopic.getTopic_name());
            // The TagTopic is stored as the view's tag so onClick can read it back.
            textView.setTag(tagTopic);
            textView.setOnClickListener(this);
            addView(textView);
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; this listener must be set
     * before any chip is tapped.
     */
    public void setOnClickListener(IClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        VMISVideoInfo.TagTopic tag = (VMISVideoInfo.TagTopic) view.getTag();
        // Changes the shared entry's topic id to the tapped chip's, so the listener receives the
        // entry already pointing at that topic.
        vmisVideoInfo.setTopic_id(tag.getTopic_id());
        mOnClickListener.onClick(view,vmisVideoInfo,11);
    }
}
