/*
 * Lets the user pick a default download definition among three rows and stores the choice as "tv",
 * "dvd" or "hd" under PREF_DOWNLOAD_DEFAULT_DEFINITION. Each row has a check image: the def row
 * maps to "tv" and mDefImg, the nor row to "dvd" and mNorImg, and the high row to "hd" and
 * mHighImg. Views are bound with ButterKnife. onResume shows the check for the stored value, and a
 * row tap hides the other two checks, saves the new code and closes the screen.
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

public class SettingCacheActivity extends BaseFragmentActivity implements View.OnClickListener {
    @BindView(R.id.title_view)
    TextView mTitle;
    @BindView(R.id.left_img)
    ImageView mBackView;
    @BindView(R.id.right_img)
    ImageView mDeleteView;
    @BindView(R.id.setting_play_def)
    RelativeLayout mSettingDef;
    @BindView(R.id.setting_play_nor)
    RelativeLayout mSettingNor;
    @BindView(R.id.setting_play_high)
    RelativeLayout mSettingHigh;
    @BindView(R.id.play_def_img)
    ImageView mDefImg;
    @BindView(R.id.play_nor_img)
    ImageView mNorImg;
    @BindView(R.id.play_high_img)
    ImageView mHighImg;
    /**
     * Last value read from the preference in onResume.
     */
    String code;


    public static void start(Context context) {
        Intent intent = new Intent(context, SettingCacheActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_setting);
        ButterKnife.bind(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only makes the matching check image visible and never hides the others, so any image not
        // matched keeps whatever visibility it already has.
        code = FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION);
        if (TextUtils.equals(code, "tv")) {
            mDefImg.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(code, "hd")) {
            mHighImg.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(code, "dvd")) {
            mNorImg.setVisibility(View.VISIBLE);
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
        mTitle.setText(R.string.settings);
        // The shared title bar's right image is hidden on this screen.
        mDeleteView.setVisibility(View.GONE);
        // The rows use the activity itself as listener; the back image is wired by the binder
        // instead, so both paths end in onClick.
        mSettingDef.setOnClickListener(this);
        mSettingNor.setOnClickListener(this);
        mSettingHigh.setOnClickListener(this);
    }

    @Override
    @OnClick({R.id.left_img})
    public void onClick(View v) {
        // A row tap hides the other checks, saves the row's code, shows its own check and
        // finishes. For example, the nor row writes "dvd" and shows mNorImg. Ids outside the four
        // cases do nothing.
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.setting_play_def:
                clearTag(v.getId());
                setSelectChoice("tv");
                mDefImg.setVisibility(View.VISIBLE);
                finish();
                break;
            case R.id.setting_play_nor:
                clearTag(v.getId());
                setSelectChoice("dvd");
                mNorImg.setVisibility(View.VISIBLE);
                finish();
                break;
            case R.id.setting_play_high:
                clearTag(v.getId());
                setSelectChoice("hd");
                mHighImg.setVisibility(View.VISIBLE);
                finish();
                break;
            default:

                break;
        }
    }


    /**
     * Writes straight to FSPreference; onResume of a later instance reads the value back.
     */
    public void setSelectChoice(String selectChoice) {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION, selectChoice);
    }

    /**
     * Hides only the two check images not belonging to resId; the caller makes the tapped row's
     * image visible. An unknown id leaves all images unchanged.
     */
    public void clearTag(int resId) {
        switch (resId) {
            case R.id.setting_play_def:
                mNorImg.setVisibility(View.GONE);
                mHighImg.setVisibility(View.GONE);
                break;
            case R.id.setting_play_nor:
                mDefImg.setVisibility(View.GONE);
                mHighImg.setVisibility(View.GONE);
                break;
            case R.id.setting_play_high:
                mDefImg.setVisibility(View.GONE);
                mNorImg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so this exit uses the same slide animation as the search
        // screen.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
}
