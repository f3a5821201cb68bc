/*
 * Concrete play business for the media player. It pushes screen mode and activity-mode flags to
 * every overlay control, fills the definition popup, and saves play history. It turns player
 * message codes into app-local broadcasts that all share one action and differ by an "event_name"
 * extra. Every message is then passed on to the base class for UI state handling. mPlayData must
 * be set through setData or setmPlayData before initUI, setScreenMode, updateTitle or
 * showDefinitionButton run, because each of them reads it.
 */
package com.milavia.tv.fsplayview.business;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FunPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.BaseViewControl;

public class MediaPlayBusiness extends PlayBusiness {
    private final String TAG = "MediaPlayBusiness";

    private static final int NOTIFY_START = 3000;

    private PlayData mPlayData;

    /**
     * Last mode applied by setScreenMode. It starts as SMALL.
     */
    private BaseViewControl.ScreenMode mMode = BaseViewControl.ScreenMode.SMALL;

    private FunPlayView mPlayView;

    public MediaPlayBusiness(Activity activity) {
        super(activity);
    }

    public void setmPlayData(PlayData playData) {
        this.mPlayData = playData;
    }

    @Override
    public void initUI() {
        // Resets to unlocked and not full, and shows the loading view. It then picks the mode from
        // the current orientation. An orientation that is neither landscape nor portrait leaves
        // the mode unchanged.
        mIsFull = false;
        mLeft.setmIsLock(false);
        mLoading.show();

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setScreenMode(BaseViewControl.ScreenMode.FULL);
        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setScreenMode(BaseViewControl.ScreenMode.SMALL);
        }
    }

    public void setScreenMode(BaseViewControl.ScreenMode mode) {
        // Activity-mode flags are set first, on the top, loading, error and mobile controls only.
        // Then all seven controls receive the new mode.
        mTop.setmIsActivityMode(mPlayData.isPlayerActivity);
        mLoading.setmIsActivityMode(mPlayData.isPlayerActivity);
        mError.setmIsActivityMode(mPlayData.isPlayerActivity);
        mMobile.setmIsActivityMode(mPlayData.isPlayerActivity);

        mTop.setScreenMode(mode);
        mFoot.setScreenMode(mode);
        mLeft.setScreenMode(mode);
        mLoading.setScreenMode(mode);
        mError.setScreenMode(mode);
        mCenter.setScreenMode(mode);
        mMobile.setScreenMode(mode);

        // Leaving full screen closes the play view's popup and marks the UI as hidden. This is
        // done without calling updateUIState, so the bars' visibility is not changed here. The
        // next toggle message (17) will therefore show the bars.
        if (mode != BaseViewControl.ScreenMode.FULL) {
            mPlayView.dismissPopupWindow();
            mUiState = UI_STATE_HIDE;
        }

        mMode = mode;
    }

    public void showDefinitionButton() {
        // The definition button and its popup are set up only when at least one resolution exists.
        // The current resolution is passed in so it can be marked.
        if (mPlayData.resolutions != null && mPlayData.resolutions.size() > 0) {
            mFoot.showDefinition(true);
            mFoot.createPopupWindow(mPlayData.resolutions, mPlayData.curResolution);
        }
    }

    public BaseViewControl.ScreenMode getScreenMode() {
        return mMode;
    }

    public void updateTitle() {
        mTop.setTitle(mPlayData.videoParam.getMediaName());
    }

    @Override
    public void setData(Object data) {
        mPlayData = (PlayData) data;
    }

    @Override
    public void setPlayView(BasePlayView playView) {
        // Only a FunPlayView is stored. Null or any other view type leaves the previous mPlayView
        // in place.
        if (playView != null && playView instanceof FunPlayView) {
            this.mPlayView = (FunPlayView) playView;
        }
    }

    @Override
    public void close() {
        // The base close stops the auto-hide handler first. The top bar's battery and time updates
        // are stopped afterwards.
        super.close();

        if (mTop != null) {
            mTop.startBatteryTime(false);
        }
    }

    private void sendOnPlayFinishedBroadCast() {
        // All of these senders use the same action and are told apart by "event_name".
        // LocalBroadcastManager delivers them only inside this app's process.
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "on_media_play_finshed");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * 发送3g是否继续播放的广播
     */
    private void sendAllowPlayBroadCast() {
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "com.milavia.tv.vsmart.allow_3g_play");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }


    /**
     * 发送分辨率切换广播
     *
     * @param bundle
     */
    private void sendDefinitionSwitchBroadCast(Bundle bundle) {
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "com.milavia.tv.definition_switch");
        intent.putExtra("definition_switch_bundle", bundle);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * 进入小屏模式
     */
    private void sendChangeToSmallScreen() {
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "change_to_small_screen");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * 进入全屏模式
     */
    private void sendChangeToFullScreen() {
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "change_to_full_screen");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    private void sendFavorateClickBroadCast(boolean favoriteFlag) {
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "favorate_change_event");
        intent.putExtra("favorate_flag", favoriteFlag);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

    }

    private void sendStopPlayBroadCast() {
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "play_stop_event");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    private void sendRelateItemClickBroadCast() {
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "player_relate_btn_click");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    @Override
    public void processMessage(int what, Object param) {
        // Codes 0 and 6 request small screen and 5 requests full screen. 10 is a related-item
        // click and 21 saves history. 31, 32 and 33 allow mobile playback, and 33 also hides a
        // showing play-done view first. 38 forwards the definition switch bundle, 39 reports play
        // finished, 42 reports a favorite change and 43 reports stop.
        switch (what) {

            case 0:
            case 6: {
                sendChangeToSmallScreen();
                break;
            }
            case 5: {//要进入全屏
                sendChangeToFullScreen();
                break;
            }
            case 10: {
                sendRelateItemClickBroadCast();
                break;
            }
            case 21: {
                addHistoryForMedia();
                break;
            }
            case 22: {
                Bundle bundle = (Bundle) param;
                bundle.getInt("current_pos");
                bundle.getInt("total_duration");
                break;
            }
            case 31:
            case 32: {
                sendAllowPlayBroadCast();
                break;
            }
            case 33: {
                if (mDone != null && mDone.isShowing()) {
                    mDone.hide();
                }
                sendAllowPlayBroadCast();
                break;
            }
            case 38: {
                Bundle bundle = (Bundle) param;
                sendDefinitionSwitchBroadCast(bundle);
                break;
            }
            case 39: {

                sendOnPlayFinishedBroadCast();
                break;
            }
            case 41: {
                ((Boolean) param).booleanValue();
                break;
            }
            case 42: {
                // Unboxes the parameter. A null throws NullPointerException, and a non-Boolean
                // throws ClassCastException.
                boolean favoriteFlag = (boolean) param;
                sendFavorateClickBroadCast(favoriteFlag);
                break;
            }
            case 43: {
                sendStopPlayBroadCast();
                break;
            }

            default:

                break;
        }


        // Runs after every case, including those handled above, so the base can also update the UI
        // state for the same code.
        super.processMessage(what, param);
    }


    /**
     * Copies the video info into a PlayHistory and stores it. The CP icon and name become "" when
     * there is no extend data. Any exception, such as a null mPlayData or info, is logged and no
     * history is written.
     */
    private void addHistoryForMedia(){
        try {
            PlayHistory history = new PlayHistory();
            history.setMis_vid(mPlayData.info.getMis_vid());
            history.setVideo_id(mPlayData.info.getVideo_id());
            history.setPlaynum(mPlayData.info.getPlaynum());
            history.setShareUrl(mPlayData.info.getShare());
            history.setType(mPlayData.info.getTemplate());
            history.setSubtitle(mPlayData.info.getTitle());
            history.setStill(mPlayData.info.getStill());
            history.setCp_icon(mPlayData.info.getExtend() != null ? mPlayData.info.getExtend().getCp_icon() : "");
            history.setCp_name(mPlayData.info.getExtend() != null ? mPlayData.info.getExtend().getCp_name() : "");
            history.setPlaynum(mPlayData.info.getPlaynum());
            history.setDuration(mPlayData.info.calculateDuration());
            history.setTopic_id(mPlayData.info.getTopic_id());
            history.setTopic_desc(mPlayData.info.getTopic_desc());
            history.setStp(mPlayData.info.getStp());

            history.setComment_num(mPlayData.info.getComment_num());
            FSDB.instance().getPlayHistoryAPI().addPlayHistory(history);
        } catch (Exception e) {
            FSLogcat.d(TAG, "addHistoryForMedia() ", e);
        }
    }

    @Override
    public void processMessageEx(int message, Object object) {

    }


}
