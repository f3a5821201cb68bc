/*
 * Lets the user choose how many downloads run at the same time, stored as the string "5" or "10".
 * onResume reads the saved value from FSPreference and shows the check image of the matching row.
 * Tapping a row hides the other row's image, saves the new string and shows its own image. It then
 * posts an AutoDownloadCtl.DownloadNumMeanwhileUpdate on the default EventBus and closes the
 * screen. The back image closes it too, and finish adds the slide-out animation.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;

import org.greenrobot.eventbus.EventBus;

public class SettingNubActivity extends BaseFragmentActivity implements View.OnClickListener {

    @BindView(R.id.title_view)
    TextView mTitle;

    @BindView(R.id.left_img)
    ImageView mBackView;

    @BindView(R.id.right_img)
    ImageView mDeleteView;

    @BindView(R.id.setting_download_def)
    RelativeLayout mSettingDef;

    @BindView(R.id.setting_download_high)
    RelativeLayout mSettingHigh;

    @BindView(R.id.play_nor_img)
    ImageView mNorImg;

    @BindView(R.id.play_high_img)
    ImageView mHighImg;


    /**
     * Both counts are strings because the preference holds strings; onClick parses them with
     * Integer.valueOf for the event, so "10" becomes 10.
     */
    private String DEF_NUMBER = "5"; // 默认情况
    private String HIGH_NUMBER = "10";
    String numOfDownloadMeanWhile;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingNubActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nub_setting);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not only on creation, so the check images follow the stored value
        // each time the screen comes to the front.
        numOfDownloadMeanWhile = FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE);
        // Only the two known strings show an image; any other stored value, including null, leaves
        // both images as the layout set them.
        if (TextUtils.equals(numOfDownloadMeanWhile, DEF_NUMBER)) {
            mNorImg.setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals(numOfDownloadMeanWhile, HIGH_NUMBER)) {
            mHighImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mTitle.setText(R.string.settings); //设置
        mDeleteView.setVisibility(View.GONE);
        // The two rows get this activity as listener here, and the back image gets it from the
        // view binder, so all three clicks reach onClick.
        mSettingDef.setOnClickListener(this);
        mSettingHigh.setOnClickListener(this);
    }


    @Override
    @OnClick(R.id.left_img)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.setting_download_def:
                // Picking the default row hides the high image through clearTag; the high row does
                // the reverse, so at most one check stays visible before the screen closes.
                clearTag(R.id.setting_play_nor);
                setSelectChoice(DEF_NUMBER);
                mNorImg.setVisibility(View.VISIBLE);
                // The preference is saved before the event is posted, so the stored value already
                // matches the number subscribers receive.
                updateDownloadNum(Integer.valueOf(DEF_NUMBER));
                finish();
                break;
            case R.id.setting_download_high:
                clearTag(R.id.setting_play_high);
                setSelectChoice(HIGH_NUMBER);
                mHighImg.setVisibility(View.VISIBLE);
                updateDownloadNum(Integer.valueOf(HIGH_NUMBER));
                finish();
                break;
        }
    }


    /**
     * 更新PREF_NUM_OF_DOWNLOAD_MEANWHILE，保存同时下载的数量
     *
     * @param selectQuality
     */
    public void setSelectChoice(String selectQuality) {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE, selectQuality);
    }


    /**
     * Maps a row id to the opposite row's check image: setting_play_high hides mNorImg and
     * setting_play_nor hides mHighImg; any other id does nothing.
     */
    public void clearTag(int viewId) {
        switch (viewId) {
            case R.id.setting_play_high:
                mNorImg.setVisibility(View.GONE);
                break;
            case R.id.setting_play_nor:
                mHighImg.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so every way of closing this screen uses the
        // left-in/right-out animation instead of the default transition.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }


    private void updateDownloadNum(int num) {
        // num is the parsed count, 5 or 10 as passed from onClick.
        AutoDownloadCtl.DownloadNumMeanwhileUpdate downloadNumMeanwhileUpdate = new AutoDownloadCtl.DownloadNumMeanwhileUpdate(num);
        EventBus.getDefault().post(downloadNumMeanwhileUpdate);
    }

}
