/*
 * Drives the player's top bar, which holds three alternative layouts: a full-screen bar with
 * title, battery, clock, more and share buttons; a small-screen bar with a back button; and a mini
 * bar with a close button. setScreenMode stores the mode and selects the layout. show, hide and
 * onClick then read that stored mode, so it must be set before the bar is shown. Button taps are
 * forwarded as numeric codes to the ControlCallBack. In full screen a play-next prompt can be
 * shown that hides itself after five seconds and keeps the bar on screen while it is up.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;
import com.milavia.tv.fsplayview.tools.BatteryTimeTool;

public class TopbarControl extends BaseViewControl implements View.OnClickListener {
    private static final String TAG = "TopbarControl";
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * mini状态视图
     */
    private View mLittleView;
    /**
     * 窄屏状态视图
     */
    private View mSmallView;
    /**
     * 点播全屏布局
     */
    private View mFullView;
    /**
     * 全屏下顶部条全屏布局
     */
    private RelativeLayout mFullTitleBarLayout;
    /**
     * 视频标题
     */
    private TextView mTitle;
    /**
     * 更多
     */
    private ImageView mShowMore;
    /**
     * 标题
     */
    private TextView mSmallTitle;
    /**
     * 返回键
     */
    private ImageView mSmallBack;
    /**
     * Created in initView with the battery icon and clock text and started at once;
     * startBatteryTime starts or stops it.
     */
    private BatteryTimeTool mTools;

    /**
     * 全屏播放下，即将播放布局
     */
    private TextView mPlayNextPrompt;

    /**
     * 隐藏即将播放布局
     */
    private final Runnable mHidePlayNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides only the prompt; a full layout hidden by showPlayNextView stays hidden.
            mPlayNextPrompt.setVisibility(View.GONE);
        }
    };

    /**
     * 构造函数
     *
     * @param context
     * @param observer
     */
    public TopbarControl(Context context, BasePlayView.ControlCallBack observer) {
        this.mContext = context;
        this.mControlCallBack = observer;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout parentView) {
        // Inflating with the parent attaches the layout to it, so the views are found from the
        // returned root.
        View root = inflater.inflate(R.layout.common_topbar_control_layout, parentView);
        mView = root.findViewById(R.id.play_top_bar_view);
        mFullView = root.findViewById(R.id.topbar_full_layout);
        mFullTitleBarLayout = root.findViewById(R.id.topbar_full_title_layout);

        ImageView backIV = root.findViewById(R.id.fp_player_goback);
        backIV.setOnClickListener(this);

        mTitle = root.findViewById(R.id.fp_media_title);
        ImageView powerIV = root.findViewById(R.id.battery_icon);
        TextView timeTV = root.findViewById(R.id.system_time);
        mTools = new BatteryTimeTool(mContext, powerIV, timeTV);
        // Clock and battery updates start as soon as the views exist, before any screen mode is
        // set.
        startBatteryTime(true);
        mShowMore = root.findViewById(R.id.player_show_more);
        mShowMore.setOnClickListener(this);
        ImageView mShareIV = root.findViewById(R.id.player_share);
        mShareIV.setOnClickListener(this);

        // mini 视图
        mLittleView = root.findViewById(R.id.topbar_litte_layout);
        ImageView mCloseIV = root.findViewById(R.id.little_close_button);
        mCloseIV.setOnClickListener(this);
        // 窄屏视图
        mSmallView = root.findViewById(R.id.topbar_small_layout);

        mSmallTitle = root.findViewById(R.id.fp_small_media_title);
        mSmallBack = root.findViewById(R.id.small_player_goback);
        mSmallBack.setOnClickListener(this);
        mPlayNextPrompt = root.findViewById(R.id.play_next_prompt);
    }

    /**
     * 显示标题
     *
     * @param visible
     */
    public void showTitle(boolean visible) {
        showComponent(mTitle, visible);
    }

    /**
     * 显示更多按钮
     *
     * @param visible
     */
    public void showShowMore(boolean visible) {
        showComponent(mShowMore, visible);
    }

    /**
     * 显示full view
     */
    private void showFullView() {
        // Shows both the full layout and its title bar, because hide may have left the title bar
        // gone while the play-next prompt was visible.
        mSmallView.setVisibility(View.GONE);
        mFullView.setVisibility(View.VISIBLE);
        mFullTitleBarLayout.setVisibility(View.VISIBLE);
        mLittleView.setVisibility(View.GONE);
        mTitle.requestFocus();
    }

    /**
     * 显示little view
     */
    private void showLittleView() {
        mSmallView.setVisibility(View.GONE);
        mFullView.setVisibility(View.GONE);
        mLittleView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示small view
     */
    private void showSmallView() {
        // Unlike the other two layout switches, this one also makes the root visible.
        mView.setVisibility(View.VISIBLE);
        mSmallView.setVisibility(View.VISIBLE);
        mFullView.setVisibility(View.GONE);
        mLittleView.setVisibility(View.GONE);
    }

    @Override
    public void setScreenMode(ScreenMode mode) {
        // Stored before the switch, because show, hide and onClick decide by mScreenSize.
        mScreenSize = mode;
        switch (mode) {
        case FULL:
            // Full screen starts hidden; a later show brings up the full layout.
            hide();
            break;
        case SMALL:
            mSmallView.setBackgroundDrawable(null);
            showSmallView();
            mSmallTitle.setVisibility(View.GONE);
            // In activity mode the bar keeps its back button, and hide leaves the bar visible in
            // this mode. Otherwise the bar is hidden at once.
            if (mIsActivityMode) {
                mSmallBack.setVisibility(View.VISIBLE);
            } else {
                hide();
            }
            break;
        case LITTLE:
            // Mini mode shows the bar first, and hide ignores this mode, so the close button stays
            // on screen.
            show();
            showLittleView();
            break;
        case PORTRAIT:
            hide();
            break;
        default:
            break;
        }
    }

    public void startBatteryTime(boolean isStart) {
        if (isStart) {
            mTools.start();
        } else {
            mTools.stop();
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mSmallTitle.setText(title);
    }

    /**
     * 显示、隐藏组件
     *
     * @param component
     * @param visible
     */
    private void showComponent(View component, boolean visible) {
        if (visible) {
            component.setVisibility(View.VISIBLE);
        } else {
            component.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Without a callback, taps are ignored entirely, including the focus change below.
        if (mControlCallBack == null) {
            return;
        }

        if (ScreenMode.FULL == mScreenSize) {
            mTitle.requestFocus();
        }

        int id = view.getId();
        // Each button sends its own code to the callback; the close button also passes true.
        if (id == R.id.fp_player_goback) {
            mControlCallBack.callBack(0, null);
        } else if (id == R.id.player_show_more) {
            //更多按钮
            mControlCallBack.callBack(34, null);
        } else if (id == R.id.little_close_button) {
            //关闭按钮
            mControlCallBack.callBack(39, true);
        } else if (id == R.id.small_player_goback) {
            //返回按钮
            mControlCallBack.callBack(43, null);
        } else if (id == R.id.player_share) {
            // 分享按钮
            mControlCallBack.callBack(35, null);
        }
    }

    @Override
    public void onEventMonitor(EventType eventType) {

    }

    @Override
    public void show() {
        // In small mode, show only sets the visibility of the back button and title; the layout
        // itself is chosen by setScreenMode.
        if (mScreenSize == ScreenMode.FULL) {
            showFullView();
        } else if (mScreenSize == ScreenMode.SMALL) {
            if (mIsActivityMode) {
                mSmallBack.setVisibility(View.VISIBLE);
                mSmallTitle.setVisibility(View.GONE);
            } else {
                mSmallTitle.setVisibility(View.GONE);
                mSmallBack.setVisibility(View.GONE);
                mSmallTitle.requestFocus();
            }
        }
        super.show();
    }

    @Override
    public void hide() {
        // hide does nothing while openControler is false, when the bar is already hidden, in mini
        // mode, or in small mode inside an activity.
        if (!openControler) {
            return;
        }
        if (mView.getVisibility() == View.GONE || mScreenSize == ScreenMode.LITTLE) {
            return;
        } else if (mScreenSize == ScreenMode.SMALL && mIsActivityMode) {
            return;
        }
        // While the prompt is up, only the full title bar is hidden, so the prompt, which shares
        // the same root, stays on screen.
        if (mPlayNextPrompt.getVisibility() == View.VISIBLE) {
            mFullTitleBarLayout.setVisibility(View.GONE);
            return;
        }
        mView.setVisibility(View.GONE);
    }

    /**
     * 显示播放下一个信息
     *
     * @param isShow 是否显示
     */
    public void showPlayNextView(boolean isShow) {
        // The prompt appears only in full screen; in other modes both show and hide requests are
        // ignored.
        if (mScreenSize != ScreenMode.FULL) {
            return;
        }
        if (!isShow) {
            mPlayNextPrompt.removeCallbacks(mHidePlayNextRunnable);
            mPlayNextPrompt.setVisibility(View.GONE);
            return;
        }
        // If the bar was hidden, the root is shown with the full layout gone, so only the prompt
        // appears.
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
            mFullView.setVisibility(View.GONE);
        }
        mPlayNextPrompt.setVisibility(View.VISIBLE);
        // Removing a pending hide before posting restarts the 5000 ms timer on each call, so
        // repeated calls keep the prompt up for five seconds after the last one.
        mPlayNextPrompt.removeCallbacks(mHidePlayNextRunnable);
        mPlayNextPrompt.postDelayed(mHidePlayNextRunnable, 5000);
    }

    public void setPlayNextTitle(String title) {
        String context = "即将播放：" + title;
        SpannableStringBuilder style = new SpannableStringBuilder(context);
        // The first five characters are the fixed prompt prefix and get the resource color, and
        // the title after it is white. The end index 5 is exclusive.
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.player_recommend_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.WHITE), 5, context.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPlayNextPrompt.setText(style);
    }
}
