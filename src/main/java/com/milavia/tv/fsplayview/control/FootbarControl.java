/*
 * Drives the player's bottom bar in three layouts: a small-screen footer, a full-screen footer and
 * a thin permanent progress bar. setScreenMode records the mode, and show and hide then pick which
 * layout is visible. The PORTRAIT_PAGE mode also posts a HideHotPageBottomEvent on EventBus.
 * Player events and updateTime feed the shared playing flag, the progress bars and the time
 * labels. User actions go out through mControlCallBack as integer codes: seeks as a 0..100
 * percent, play/pause with the new flag, and the chosen FSResolution from the definition popup,
 * which createPopupWindow must build before a click can open it.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FSHotPlayView;
import com.milavia.tv.fsplayview.R;
import com.milavia.tv.fsplayview.adapter.DefinitionAdapter;
import com.milavia.tv.fsplayview.tools.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FootbarControl extends BaseViewControl implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    //播放，暂停
    private ImageView mFullPagePlayBtn;
    private ImageView mSmallPagePlayBtn;
    /**
     * Picks the pause or play icons in updateResource; set by player events, button clicks and
     * updateTime.
     */
    private boolean mIsPlaying = false;

    // 设置为true后只可以显示一个清晰度，并且设置灰色
    private boolean mIsSingleDefinition = false;

    //小屏模式底部
    private ImageView mSmallPageExpandBtn; //展开按钮
    private View mSmallPageFootView;
    private TextView mSmallPagePlayedTime; //播放进度时间
    private SeekBar mSmallPageSeekbar; //播放进度
    private TextView mSmallPageDuration; // 进度总时长
    private RelativeLayout mSmallSeekbarLayout;

    //全屏模式底部
    private View mFullPageFootView;
    private TextView mFullPagePlayTime; //已播放时间
    private TextView mFullPageDuration; //总时长
    private SeekBar mFullPageSeekbar;// 播放进度
    private TextView mFullPageDefinition; //清晰度模式
    private ListView mDefinitionListView;
    private PopupWindow mDefitionWindow;
    private TextView mFullPageRelation; //相关模式

    //竖屏模式
    private RelativeLayout mPagePermanentLayout;
    private SeekBar mPagePermanentSeekbar;
    private Context mContext;
    /**
     * Created on the constructing thread, so it binds to that thread's looper; it only runs the
     * delayed restore of the permanent bar.
     */
    private Handler handler = new Handler();
    /**
     * True while the permanent bar has its thin default look; it stops onStartTrackingTouch from
     * applying the thick look twice.
     */
    private boolean mPagePermanentSeekbar_normal = true;
    /**
     * Puts the permanent bar back to 2dp with the default thumb and track. onStopTrackingTouch
     * posts it 2 seconds after a drag, and onStartTrackingTouch cancels it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup.LayoutParams params = mPagePermanentSeekbar.getLayoutParams();
            params.height = FSScreen.dip2px(mContext, 2);
            Resources resource = mContext.getResources();
            Drawable d = resource
                    .getDrawable(R.drawable.hot_thumb_defult_shape);
            mPagePermanentSeekbar.setThumb(d);
            mPagePermanentSeekbar.setProgressDrawable(resource
                    .getDrawable(R.drawable.player_permanent_progress_seekbar_bg));
            mPagePermanentSeekbar_normal = true;
        }
    };
    private static final String TAG = "FootbarControl";

    public FootbarControl(Context context, BasePlayView.ControlCallBack controlCallBack) {
        this.mContext = context;
        mControlCallBack = controlCallBack;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout mainLayout) {
        FSLogcat.d(TAG, "initView");
        // Inflating with mainLayout as root attaches the layout to it, so every lookup below
        // searches the returned parent.
        View parent = inflater.inflate(R.layout.common_footbar_control_layout, mainLayout);
        mView = parent.findViewById(R.id.play_foot_bar_view);
        mSmallPageFootView = parent.findViewById(R.id.small_page_foot_layout);
        mSmallPagePlayedTime = (TextView) parent.findViewById(R.id.small_page_play_time);
        mSmallPageSeekbar = (SeekBar) parent.findViewById(R.id.small_page_play_progress_bar);
        // All three bars use a 0..100 scale, so progress is a percent of the duration, not a time.
        mSmallPageSeekbar.setMax(100);
        mSmallPageSeekbar.setOnSeekBarChangeListener(this);
        mSmallPageDuration = (TextView) parent.findViewById(R.id.small_page_play_duration);
        mSmallPageExpandBtn = (ImageView) parent.findViewById(R.id.small_page_expand_btn);
        mSmallPageExpandBtn.setOnClickListener(this);
        mSmallPagePlayBtn = (ImageView) parent.findViewById(R.id.small_page_pause_btn);
        mSmallPagePlayBtn.setOnClickListener(this);
        mSmallSeekbarLayout = (RelativeLayout) parent.findViewById(R.id.small_seekbar_layout);
        //竖屏左右滑动layout
        mPagePermanentLayout = (RelativeLayout) parent.findViewById(R.id.permanent_layout);
        mPagePermanentSeekbar = (SeekBar) parent.findViewById(R.id.permanent_play_bar);
        mPagePermanentSeekbar.setMax(100);
        mPagePermanentSeekbar.setOnSeekBarChangeListener(this);
        mPagePermanentSeekbar.setPadding(0, 0, 0, 0);
        //设置拖动进度时，任意位置都可以拖动
        mPagePermanentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                Rect seekRect = new Rect();
                mPagePermanentSeekbar.getHitRect(seekRect);
                // Touches more than 500 px above or below the bar's hit rect are refused and fall
                // through to other handlers.
                if (event.getY() < (seekRect.top - 500)
                        || event.getY() > (seekRect.bottom + 500)) {
                    return false;
                }
                // Clamped to [0, width]. Example: left 40, width 600, touch at 700 gives 660, cut
                // to 600, the bar's far end.
                float x = event.getX() - seekRect.left; //处理X坐标，x≥0,x≤seekRect.width()

                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }

                float y = seekRect.top + seekRect.height() / 2; //处理Y坐标，y始终位于seekbar的中心

                // The new event keeps the original times, action and meta state, so down, move and
                // up still form one gesture for the seekbar.
                MotionEvent me = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        x, y,
                        event.getMetaState());
                return mPagePermanentSeekbar.onTouchEvent(me);
            }
        });

        //全屏模式
        mFullPageFootView = parent.findViewById(R.id.full_page_foot_layout);
        mFullPagePlayBtn = (ImageView) parent.findViewById(R.id.full_page_pause_btn);
        mFullPagePlayBtn.setOnClickListener(this);
        mFullPagePlayTime = (TextView) parent.findViewById(R.id.full_page_played_time);
        mFullPageSeekbar = (SeekBar) parent.findViewById(R.id.full_page_progress);
        mFullPageSeekbar.setMax(100);
        mFullPageSeekbar.setOnSeekBarChangeListener(this);
        mFullPageDuration = (TextView) parent.findViewById(R.id.player_fs_duration_time);
        mFullPageDefinition = (TextView) parent.findViewById(R.id.player_fs_definition_btn);
        mFullPageDefinition.setOnClickListener(this);
        mFullPageRelation = (TextView) parent.findViewById(R.id.player_fs_relation_btn);
        mFullPageRelation.setOnClickListener(this);
    }


    /**
     * @category 重置播放时间和进度
     */
    public void reset() {
        // Durations are kept; only played times and bars go back to zero.
        mSmallPageSeekbar.setProgress(0);
        mFullPageSeekbar.setProgress(0);
        mPagePermanentSeekbar.setProgress(0);
        mSmallPagePlayedTime.setText("00:00");
        mFullPagePlayTime.setText("00:00");
    }

    @Override
    public void onEventMonitor(EventType eventType) {
        // Other event types leave the icons unchanged.
        if (eventType == EventType.EVENT_MEDIAPLAYER_ON_PAUSE) {
            mIsPlaying = false;
            updateResource();
        } else if (eventType == EventType.EVENT_MEDIAPLAYER_PLAYING) {
            mIsPlaying = true;
            updateResource();
        }
    }

    private void showComponent(View view, boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * @category 显示清晰度按钮
     */
    public void showDefinition(boolean show) {
        // Restores the enabled white style each time, whatever createPopupWindow last set.
        FSLogcat.d(TAG, String.format("showDefinition,show:%s", show));
        showComponent(mFullPageDefinition, show);
        mFullPageDefinition.setEnabled(true);
        mFullPageDefinition.setTextColor(Color.WHITE);
        mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
    }

    public void showSmallPlayBtn() {
    }

    @Override
    public void hide() {
        // In PORTRAIT, SMALL and FULL, hiding the controls falls back to the thin permanent bar
        // rather than removing the bar entirely.
        switch (mScreenSize) {
            case PORTRAIT:
            case SMALL:
            case FULL:
                showPermanentPlayBar(true);
                break;
            case PORTRAIT_PAGE:
                showPermanentPlayBar(true);
                FSHotPlayView.HideHotPageBottomEvent er = new FSHotPlayView.HideHotPageBottomEvent(false);
                EventBus.getDefault().post(er);
                break;
            case LITTLE:
                super.hide();
                break;
            default:
                break;
        }
        //关闭清晰度列表
        closeDefinitionWindow();
    }

    @Override
    public void show() {
        switch (mScreenSize) {
            case SMALL:
                // With false, showPermanentPlayBar only hides the thin bar; the next call then
                // chooses which footer appears.
                showPermanentPlayBar(false);
                showSmallView();
                break;
            case FULL:
                showPermanentPlayBar(false);
                showFullView();
                break;
            case PORTRAIT:
                showPortraitView();
                break;
            case PORTRAIT_PAGE:
                showPotraitPageView();
                FSHotPlayView.HideHotPageBottomEvent er = new FSHotPlayView.HideHotPageBottomEvent(true);
                EventBus.getDefault().post(er);
                break;
            case LITTLE:
                super.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback, every click is ignored, including the local icon toggle.
        if (mControlCallBack == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.full_page_pause_btn
                || id == R.id.small_page_pause_btn) {
            // The local flag flips first, so the icon changes at once and code 2 carries the new
            // state.
            mIsPlaying = !mIsPlaying;
            updateResource();
            // 播放/暂停
            mControlCallBack.callBack(
                    2, mIsPlaying);
        } else if (id == R.id.player_fs_definition_btn) {
            if (mIsSingleDefinition) {
                return;
            }
            // Highlight style while the popup is open; onDismiss and onItemClick put back the
            // white style.
            mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_2);
            int color = mContext.getResources().getColor(R.color.seekbar_background_color);
            mFullPageDefinition.setTextColor(color);
            // If the popup is already showing, this closes it instead.
            clickDefinitionPopupWindow();
        } else if (id == R.id.small_page_expand_btn) {
            mControlCallBack.callBack(
                    5, false);
        } else if (id == R.id.player_fs_relation_btn) {
            mControlCallBack.callBack(
                    10, null);
        }
    }

    /**
     * Left empty: seeking is sent only once, when tracking stops.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 通知发送拖动事件
        mControlCallBack.callBack(
                29, null);
        // The thick look applies whenever the permanent layout is visible, whichever of the three
        // bars is dragged.
        if (mPagePermanentLayout.getVisibility() == View.VISIBLE) {
            // Cancels a pending restore, so a new drag within 2 seconds keeps the thick bar.
            handler.removeCallbacks(runnable);
            if (mPagePermanentSeekbar_normal) {
                ViewGroup.LayoutParams params = mPagePermanentSeekbar.getLayoutParams();
                params.height = FSScreen.dip2px(mContext, 5);
                Resources resource = mContext.getResources();
                Drawable d = resource
                        .getDrawable(R.drawable.hot_thumb_select_shape);
                mPagePermanentSeekbar.setThumb(d);
                mPagePermanentSeekbar.setProgressDrawable(resource
                        .getDrawable(R.drawable.player_permanent_progress_seekbar_select_bg));
                mPagePermanentSeekbar_normal = false;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Already a percent thanks to the 0..100 maximum.
        int pos = seekBar.getProgress();
        seekTo(pos);
        // 通知发送停止拖动事件
        mControlCallBack.callBack(
                30, null);
        if (mPagePermanentLayout.getVisibility() == View.VISIBLE) {
            // Queues the restore to the thin look; a drag that starts first cancels it.
            handler.postDelayed(runnable, 2 * 1000);
        }
    }

    /**
     * @category 更新播放时间
     */
    public void updateTime(int ctime, int maxTime) {
        // Any time update marks playback as running, and updateResource below shows the pause
        // icon.
        mIsPlaying = true;
        // A zero duration would divide by zero, so the update is skipped.
        if (maxTime == 0) {
            return;
        }
        // Example: ctime 30000, maxTime 120000 gives 30000*100/120000 = 25.
        mSmallPageSeekbar.setProgress(ctime * 100 / maxTime);
        mPagePermanentSeekbar.setProgress(ctime * 100 / maxTime);
        mSmallPagePlayedTime.setText(CommonUtils.convertTime(ctime));
        mSmallPageDuration.setText(CommonUtils.convertTime(maxTime));

        mFullPageSeekbar.setProgress(ctime * 100 / maxTime);
        mFullPagePlayTime.setText(CommonUtils.convertTime(ctime));
        mFullPageDuration.setText(CommonUtils.convertTime(maxTime));
        updateResource();
        // The thin bar can be dragged only once ctime passes 5 * 1000, in the same units as ctime.
        if (ctime > 5 * 1000) {
            mPagePermanentSeekbar.setEnabled(true);
        } else {
            mPagePermanentSeekbar.setEnabled(false);
        }
    }

    /**
     * The value goes in unscaled, on bars whose maximum is 100.
     */
    public void updateBufferTime(int bufferTime) {
        mSmallPageSeekbar.setSecondaryProgress(bufferTime);
        mFullPageSeekbar.setSecondaryProgress(bufferTime);
        mPagePermanentSeekbar.setSecondaryProgress(bufferTime);
    }

    /**
     * Code 1 with the 0..100 percent; nothing happens without a callback.
     */
    private void seekTo(int pecent) {
        if (mControlCallBack != null) {
            mControlCallBack.callBack(
                    1, pecent);
        }
    }

    private void updateResource() {
        if (mIsPlaying) {
            mFullPagePlayBtn.setImageResource(R.drawable.icon_player_full_pause_btn);
            mSmallPagePlayBtn.setImageResource(R.drawable.icon_player_small_pause_btn);
        } else {
            mFullPagePlayBtn.setImageResource(R.drawable.icon_player_full_play_btn);
            mSmallPagePlayBtn.setImageResource(R.drawable.icon_player_small_play_btn);
        }
    }

    /**
     * @category 创建清晰度弹出列表
     */
    public void createPopupWindow(List<FSResolution> definitions, FSResolution selected) {
        // selected must be non-null; its name becomes the button label before any other check.
        mFullPageDefinition.setText(selected.name);
        // With one definition no popup is built; the button is greyed and disabled. Any window
        // from an earlier call is kept but cannot open, because clicks check mIsSingleDefinition.
        if (definitions.size() == 1) {
            mIsSingleDefinition = true;
            mFullPageDefinition.setEnabled(false);
            mFullPageDefinition.setTextColor(Color.GRAY);
            mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_3);
            return;
        }
        mIsSingleDefinition = false;
        DefinitionAdapter definitionAdapter = new DefinitionAdapter(mContext, definitions);
        definitionAdapter.setSelected(selected);
        // The list view is created once and reused, but each call builds a new adapter and a new
        // PopupWindow around it.
        if (mDefinitionListView == null) {
            mDefinitionListView = new ListView(mContext);
            mDefinitionListView.setVerticalScrollBarEnabled(false);
            mDefinitionListView.setDivider(null);
            mDefinitionListView.setOnItemClickListener(this);
        }
        mDefinitionListView.setAdapter(definitionAdapter);
        int itemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_fs_definition_list_width);
        int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.player_fs_definition_list_height);
        // The window fits every row with no scrolling. Example: 3 rows of 40 px give 120 px.
        int popHeight = itemHeight * definitionAdapter.getCount();
        int popWidth = itemWidth;
        mDefitionWindow = new PopupWindow(mDefinitionListView, popWidth, popHeight);
        mDefitionWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.media_definition_background));
        // Dismissal from any path, including closeDefinitionWindow, reaches onDismiss.
        mDefitionWindow.setOnDismissListener(this);
    }


    /**
     * @category 处理“清晰度”，显示或消失弹出列表
     */
    private void clickDefinitionPopupWindow() {
        // Acts as a toggle: a second click on the button closes the open list.
        if (mDefitionWindow != null && mDefitionWindow.isShowing()) {
            FSLogcat.d(TAG, "onClick() definition list is showing");
            mDefitionWindow.dismiss();
            mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
            mFullPageDefinition.setTextColor(Color.WHITE);
            return;
        }
        if (mIsSingleDefinition) {
            return;
        }
        int[] location = new int[2];
        mFullPageDefinition.getLocationOnScreen(location);

        int[] pointOnScreen = new int[2];
        mView.getLocationOnScreen(pointOnScreen);
        if (mDefinitionListView != null) {
            // A non-null list view means the multi-definition branch of createPopupWindow ran, so
            // mDefitionWindow is set as well.
            int popHeight = mContext.getResources().getDimensionPixelSize(R.dimen.player_fs_definition_list_height) * mDefinitionListView.getAdapter().getCount();
            // Half of the width difference centres the list on the button. Example: list 120,
            // button 80 gives 20, so a button at x 500 puts the list at 480.
            int offset = (mContext.getResources().getDimensionPixelSize(R.dimen.player_fs_definition_list_width) - mFullPageDefinition.getWidth()) / 2;
            // 列表水平居中于清晰度按钮，显示在底部栏上方
            mDefitionWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0] - offset, pointOnScreen[1] - popHeight);
            // Code 41 with false on opening; onDismiss sends 41 with true.
            mControlCallBack.callBack(
                    41, false);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FSResolution definition = null;
        // If the item cannot be read or cast, the failure is logged and the click does nothing.
        try {
            definition = (FSResolution) mDefinitionListView.getAdapter().getItem(position);
        } catch (Exception e) {
            FSLogcat.e(TAG, "onItemClick:" + e.getMessage());
        }
        if (definition != null) {
            mFullPageDefinition.setText(definition.name);
            mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
            mFullPageDefinition.setTextColor(Color.WHITE);
            // This dismissal triggers onDismiss, which sends its own callback before code 38
            // below.
            closeDefinitionWindow();
            DefinitionAdapter adapter = (DefinitionAdapter) mDefinitionListView.getAdapter();
            // The adapter marks the new choice for the next time the list opens.
            adapter.setSelected(definition);
            mControlCallBack.callBack(
                    38, definition);
        }
    }

    public void closeDefinitionWindow() {
        if (mDefitionWindow != null && mDefitionWindow.isShowing()) {
            mDefitionWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
        mFullPageDefinition.setTextColor(Color.WHITE);
        mControlCallBack.callBack(
                41, true);
    }

    private void showFullView() {
        mFullPageFootView.setVisibility(View.VISIBLE);
        mSmallPageFootView.setVisibility(View.GONE);
        mPagePermanentLayout.setVisibility(View.GONE);
    }

    private void showSmallView() {
        mFullPageFootView.setVisibility(View.GONE);
        mSmallPageFootView.setVisibility(View.VISIBLE);
        mSmallPageExpandBtn.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) mSmallSeekbarLayout.getLayoutParams();
        // Small mode shows the expand button and adds the BELOW rule to the seekbar row.
        // showPotraitPageView hides the button and uses END_OF instead.
        seekbarParams.addRule(RelativeLayout.BELOW);
        mPagePermanentLayout.setVisibility(View.GONE);

    }

    private void showLittleView() {
        mFullPageFootView.setVisibility(View.GONE);
        mSmallPageFootView.setVisibility(View.GONE);
        mPagePermanentLayout.setVisibility(View.GONE);
    }

    private void showPortraitView() {
        mFullPageFootView.setVisibility(View.GONE);
        mSmallPageFootView.setVisibility(View.GONE);
        mPagePermanentLayout.setVisibility(View.VISIBLE);
    }

    private void showPotraitPageView() {
        mFullPageFootView.setVisibility(View.GONE);
        mSmallPageFootView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the button still holds its space.
        mSmallPageExpandBtn.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) mSmallSeekbarLayout.getLayoutParams();
        seekbarParams.addRule(RelativeLayout.END_OF);
        mPagePermanentLayout.setVisibility(View.GONE);
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        // Each mode is recorded. FULL, PORTRAIT and PORTRAIT_PAGE return to the thin bar, SMALL
        // only records, and FULL and LITTLE also close the popup.
        switch (screenMode) {
            case FULL:
                closeDefinitionWindow();
                showPermanentPlayBar(true);
                mScreenSize = screenMode;
                break;
            case PORTRAIT:
                showPermanentPlayBar(true);
                mScreenSize = screenMode;
                break;
            case PORTRAIT_PAGE:
                showPermanentPlayBar(true);
                mScreenSize = screenMode;
                break;
            case LITTLE:
                showLittleView();
                closeDefinitionWindow();
                mScreenSize = screenMode;
                break;
            default:
                mScreenSize = screenMode;
                break;
        }
    }

    public void showPermanentPlayBar(boolean show) {
        // The root bar is always made visible; show only chooses between the thin bar and the
        // footers.
        mView.setVisibility(View.VISIBLE);
        mPagePermanentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // With false, the footers keep their current visibility for the caller to set.
            mFullPageFootView.setVisibility(View.GONE);
            mSmallPageFootView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置显示相关按钮
     *
     * @param isHasVideo
     */
    public void showRelationBtn(boolean isHasVideo) {
        // The button is always shown; isHasVideo only chooses between the enabled and the greyed,
        // disabled styles.
        mFullPageRelation.setVisibility(View.VISIBLE);
        if (isHasVideo) {
            mFullPageRelation.setEnabled(true);
            mFullPageRelation.setBackgroundResource(R.drawable.player_relation_background_1);
            int color = mContext.getResources().getColor(R.color.player_recommend_color);
            mFullPageRelation.setTextColor(color);
        } else {
            mFullPageRelation.setEnabled(false);
            mFullPageRelation.setBackgroundResource(R.drawable.definition_background_3);
            mFullPageRelation.setTextColor(Color.GRAY);
        }
    }
}
