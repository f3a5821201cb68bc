/*
 * Shows the privacy settings screen that leads to account cancellation. The apply button is
 * enabled only while the agreement checkbox is checked, and only until an FSUserBaseEntity event
 * arrives on the default EventBus. That event turns the button off for the rest of the activity's
 * life. Clicks open one of two H5 pages, start CancelAccountActivity or close the screen.
 */
package com.milavia.tv.vsmart.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fsnet.entity.FSUserBaseEntity;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 取消账号协议
 */
public class CancelAccountConformActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @BindView(R.id.title_view)
    TextView mTitle;

    @BindView(R.id.apply_cancel_btn)
    Button mApplyCancelBtn;

    @BindView(R.id.left_img)
    ImageView left_img;

    @BindView(R.id.right_img)
    ImageView right_img;

    @BindView(R.id.aggreement_privacy)
    TextView aggreement_privacy;

    @BindView(R.id.aggrement_cancel_account)
    TextView aggrement_cancel_account;



    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Stays true until getResut runs. After that the checkbox no longer changes the apply button.
     */
    private boolean flag =true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account_conform);
        // Binding must come before the lines below, because they use mTitle, right_img and
        // mApplyCancelBtn.
        ButterKnife.bind(this);
        mTitle.setText("隐私设置");
        right_img.setVisibility(View.GONE);
        // The checkbox is not a bound field, so it is looked up here. The cast requires the
        // layout's agree_agreement view to be an AppCompatCheckBox.
        AppCompatCheckBox checkBox = (AppCompatCheckBox) findViewById(R.id.agree_agreement);
        checkBox.setOnCheckedChangeListener(this);
        // These three calls replace the debouncing listeners set during binding, so clicks on
        // these views reach onClick directly. Only left_img keeps its bound listener.
        mApplyCancelBtn.setOnClickListener(this);
        findViewById(R.id.aggreement_privacy).setOnClickListener(this);
        findViewById(R.id.aggrement_cancel_account).setOnClickListener(this);
        // This registration is paired with the unregister call in onDestroy. Only events posted
        // between the two reach getResut.
        EventBus.getDefault().register(this);
    }


    @Subscribe
    public void getResut(FSUserBaseEntity resultEntity) {
        // The event's contents are ignored. Any posted FSUserBaseEntity disables the button and
        // blocks the checkbox from enabling it again.
        flag = false;
        mApplyCancelBtn.setEnabled(false);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @OnClick({R.id.aggreement_privacy, R.id.aggrement_cancel_account, R.id.apply_cancel_btn, R.id.left_img})
    @Override
    public void onClick(View v) {
        // Views whose ids are not listed here do nothing when clicked.
        switch (v.getId()) {

            case R.id.aggreement_privacy:
                FSPureH5Activity.start(CancelAccountConformActivity.this, FSPureH5Activity.Model.PRIVACY);
                break;
            case R.id.aggrement_cancel_account:
                FSPureH5Activity.start(CancelAccountConformActivity.this, FSPureH5Activity.Model.CANCEL_PRIVACY);
                break;
            case R.id.apply_cancel_btn:
                CancelAccountActivity.start(this);
                break;
            case R.id.left_img:
                finish();
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(flag) {
            // For example, checking the box before any event enables the button. After an event,
            // checking it leaves the button disabled.
            mApplyCancelBtn.setEnabled(isChecked);
        }
    }
}
