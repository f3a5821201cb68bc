/*
 * Lets the user pick interest channels. onCreate shows the loading state and requests the channel
 * list. On success it builds one tappable TextView per channel in the wrap layout. Each tap
 * toggles that channel's id in the comma-terminated string mInterestItem, and the OK button is
 * enabled only while the string is non-empty. OK strips the final comma, saves the ids to
 * preferences, reports a stat event, finishes and posts a refresh event for MainActivity. A failed
 * load shows a no-data or no-network state, and retry reloads the list.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.VMIS.InterestEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.tv.vsmart.widget.WarpLinearLayout;
import com.obrilor.share.DataUtil;

import org.greenrobot.eventbus.EventBus;

public class InterestActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final String TAG = "InterestActivity";

    private FSSubscriber<InterestEntity> mInterestSubscriber;

    @BindView(R.id.interest_select_ok)
    TextView mSelectOKBtn;

    @BindView(R.id.interest_data_loading_view)
    VPlusLoadingView mLoadingView;

    @BindView(R.id.interest_tag_layout)
    WarpLinearLayout mInterestTagLayout;

    @BindView(R.id.interest_back)
    ImageView mBackBtn;

    /**
     * Selected ids, each followed by a comma: tapping 3 then 7 gives "3,7,". Empty means nothing
     * is selected. It starts as "" rather than null so the appends and isEmpty checks work.
     */
    private String mInterestItem = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_select);
        ButterKnife.bind(this);
        setLoadingView();
        setListener();
        loadInterestData();
        FSPageReporter reporter = new FSPageReporter();
        reporter.repotrPage("interest", "", this);
    }

    private void setLoadingView() {
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InterestActivity.class);
        context.startActivity(intent);
    }

    private void setListener() {
        // Retry shows the loading state again and reloads the whole list; option does nothing.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                setLoadingView();
                loadInterestData();
            }

            @Override
            public void option() {

            }
        });
    }

    private void loadInterestData() {
        mInterestSubscriber = new FSSubscriber<InterestEntity>() {
            @Override
            public void onSuccess(final InterestEntity entity) {
                // Tags are built only when msg is exactly "ok" and at least one channel is
                // returned; anything else, including a null entity, shows the no-data state.
                if (entity != null && entity.getMsg().equals("ok") && entity.getChannels() != null && entity.getChannels().size() != 0) {
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    //set guiravite
                    mInterestTagLayout.setGrivate(2);
                    for (InterestEntity.Channel c : entity.getChannels()) {
                        final TextView tv = new TextView(InterestActivity.this);
                        tv.setText(c.getName());
                        // The click handler below reads this tag back with a String cast, so the
                        // channel id must be a String.
                        tv.setTag(c.getId());
                        //add background
                        int h_padding = getResources().getDimensionPixelOffset(R.dimen.interest_text_magin);
                        int v_padding = getResources().getDimensionPixelOffset(R.dimen.interest_text_magin);
                        tv.setBackgroundResource(R.drawable.interest_tag_background1);
                        tv.setPadding(h_padding, 0, v_padding, 0);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(getResources().getColor(R.color.color_444444));
                        tv.setTextSize(14.0f);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String s = (String) tv.getTag();
                                // Selection state lives only in this string. A tag counts as
                                // selected when its id occurs as a whole entry in mInterestItem.
                                if (("," + mInterestItem).contains("," + s + ",")) {
                                    //have selected, change to unselect background
                                    tv.setBackgroundResource(R.drawable.interest_tag_background1);
                                    // The leading comma lets the first entry match as a whole, so
                                    // "13" is never taken for "3". With "3,7," and s="7": ",3,7,"
                                    // becomes ",3,", and substring(1) leaves "3,".
                                    mInterestItem = ("," + mInterestItem).replace("," + s + ",", ",").substring(1);
                                    // Removing the last selected tag leaves "", which disables the
                                    // OK button and greys its text.
                                    if (TextUtils.isEmpty(mInterestItem)) {
                                        mSelectOKBtn.setBackgroundResource(R.drawable.interest_select_ok_background1);
                                        mSelectOKBtn.setClickable(false);
                                        mSelectOKBtn.setTextColor(getResources().getColor(R.color.color_999999));
                                    }
                                } else {
                                    //no selected, change to selected background
                                    tv.setBackgroundResource(R.drawable.interest_tag_background2);
                                    // Appends the id and a comma, so every entry stays
                                    // comma-terminated: "" becomes "3,", then "3,7,". Any
                                    // selection enables the OK button.
                                    mInterestItem += tv.getTag() + ",";
                                    mSelectOKBtn.setBackgroundResource(R.drawable.interest_select_ok_background2);
                                    mSelectOKBtn.setClickable(true);
                                    mSelectOKBtn.setTextColor(getResources().getColor(R.color.color_444444));
                                }
                            }
                        });
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.height = getResources().getDimensionPixelOffset(R.dimen.interest_text_height);
                        mInterestTagLayout.addView(tv, params);
                    }
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Error code 1 shows the no-data state; every other failure shows the no-network
                // state.
                if (DataUtil.getErrorCode(throwable) == 1) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                }
            }
        };
        VMIS.instance().getInterestData(mInterestSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here because the subscriber's callbacks use this activity's views.
        if (mInterestSubscriber != null) {
            mInterestSubscriber.unsubscribe();
        }
    }

    @OnClick({R.id.interest_select_ok, R.id.interest_back})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.interest_back) {
            finish();
        } else if (v.getId() == R.id.interest_select_ok) {
            // Setting the click listener during binding leaves the OK button clickable before any
            // tag is tapped, so an empty selection is caught here.
            if (TextUtils.isEmpty(mInterestItem)) {
                //do not have any selected item
                return;
            }
            // Drops the trailing comma, so "3,7," is saved and reported as "3,7".
            mInterestItem = mInterestItem.substring(0, mInterestItem.length() - 1);
            FSPreference.instance().putString(FSPreference.PrefID.PREF_INTEREST_ITEMS, mInterestItem);
            STAT.instance().reportEvent("interest", mInterestItem, "", "", "", this);
            finish();
            // Posted after the preference is written, so a handler that refreshes on this event
            // can read the new interests.
            EventBus.getDefault().post(new MainActivity.NotifyRefresh());
        }
    }
}
