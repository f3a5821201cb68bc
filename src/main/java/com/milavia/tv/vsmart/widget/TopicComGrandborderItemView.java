/*
 * Shows one topic video item as a rounded thumbnail, a title and a duration label inflated from a
 * layout. The fragment constructor inflates the layout, caches the child views and wires the
 * thumbnail and title to report clicks to an IClickListener with the item last given to
 * setTopicItemData. The two-argument constructor only calls super, so setTopicItemData works only
 * on items built with the fragment constructor.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class  TopicComGrandborderItemView extends LinearLayout{
    private RelativeLayout radioContainer;
    private ZQImageViewRoundOval radioPic;
    private TextView radioTitle;
    private TextView radioItemDuration;

    private int FORMATNUB = 10000;
    private int DELETENUB = 10000;

    private Fragment mFragment;
    private IClickListener mIClickListener;
    private Context mContext;
    private VMISVideoInfo mInfo;

    public TopicComGrandborderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fragment is kept so FSImageLoader.display can load the still image in that fragment's
     * context.
     */
    public TopicComGrandborderItemView(Fragment fragment, final Context context, final IClickListener iClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_com_grandborder_item_layout, this);
        mFragment = fragment;

        mContext = context;
        mIClickListener = iClickListener;

        radioContainer = (RelativeLayout) findViewById(R.id.radio_container);
        radioPic = (ZQImageViewRoundOval) findViewById(R.id.radio_pic);
        // Rounds the thumbnail corners to 4 dp, turned into pixels by FSScreen.dip2px.
        radioPic.setType(1);
        radioPic.setRoundRadius(FSScreen.dip2px(context, 4));
        radioTitle = (TextView) findViewById(R.id.radio_title);
        radioItemDuration = (TextView) findViewById(R.id.radio_item_duration);
        //点击item响应事件
        radioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //默认样式图片和标题点击响应事件
        radioPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setTopicItemData runs, mInfo is null, and that null is what the listener
                // receives.
                mIClickListener.onClick(TopicComGrandborderItemView.this, mInfo, 9);
            }
        });
        radioTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title reports the same code, 9, as the thumbnail, so both taps are handled
                // the same way.
                mIClickListener.onClick(TopicComGrandborderItemView.this, mInfo, 9);
            }
        });


    }

    public void setTopicItemData(VMISVideoInfo info){
        mInfo = info;

        radioTitle.setText(mInfo.getTitle());
        // The duration must be an integer string, since Integer.parseInt throws on null or
        // non-numeric text.
        radioItemDuration.setText(StringUtil.getTime(Integer.parseInt(info.getDuration())));
        FSImageLoader.display(mFragment, mInfo.getStill(), radioPic);
    }

    /**
     * Formats a count of seconds as minutes and seconds with ' and " marks; for example "125"
     * becomes 125000 ms, then "02:05", then 02'05".
     */
    public String changeTime(String time){
        if(TextUtils.isEmpty(time)){
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // Fixing the zone at GMT keeps the local offset out of the result, so 0 formats as 00:00;
        // only minutes and seconds are kept, so 3725 also gives 02'05".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String result = simpleDateFormat.format(Long.parseLong(time)*1000);

        return result.replace(":", "'") + "\"";
    }
}
