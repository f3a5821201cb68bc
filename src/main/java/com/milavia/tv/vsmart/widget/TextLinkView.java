/*
 * Lists video titles as text links in a two-column vertical RecyclerView. The three-argument
 * constructor builds the grid and a span lookup that widens long titles. setTextLinkViewData
 * stores the list the lookup reads and hands it, with the IClickListener, to a new
 * TextLinkAdapter.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.TextLinkAdapter;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.List;

public class TextLinkView extends RelativeLayout {

    private RecyclerView mRecycleView;
    private Context mContext;
    private Fragment mFragment;
    private IClickListener mOnClickListener;
    private List<VMISVideoInfo> mVideos;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Inflates nothing, so mRecycleView stays null and setTextLinkViewData needs the other
     * constructor.
     */
    public TextLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLinkView(Context context,Fragment fragment, IClickListener onClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_text_link, this);
        mOnClickListener = onClickListener;
        mFragment = fragment;
        mContext = context;
        mRecycleView = findViewById(R.id.text_link_content);
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mGridLayoutManager);
        // Long titles take the full row, short ones share it.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Above 9 characters a title takes both spans: a 10-character title gets a row to
                // itself, while two titles of up to 9 characters share one.
                if(mVideos.get(i).getTitle().length() > 9){
                    return 2;
                }
                return 1;
            }
        });
    }

    public void setTextLinkViewData(List<VMISVideoInfo> videos) {
        // Stored before the adapter is attached, because the span lookup reads this list by
        // position during layout.
        mVideos = videos;

        TextLinkAdapter adapter = new TextLinkAdapter(mContext, mVideos,mOnClickListener);
        mRecycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
