package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSTime;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fupdater.UpdateManager;
import com.milavia.tv.fupdater.UpdateState;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;

public class AboutActivity extends BaseFragmentActivity implements UpdateState.UpdateObserver
{
    @BindView(R.id.title_view)
    TextView mTitle;

    @BindView(R.id.left_img)
    ImageView mBackView;

    @BindView(R.id.right_img)
    ImageView mDeleteView;

    @BindView(R.id.about_version)
    TextView mVersionText;

    @BindView(R.id.about_copyright_tag)
    TextView mCopyRightTagText;

    @BindView(R.id.check_update)
    TextView mUpdateButton;

    @BindView(R.id.about_name)
    TextView mAppName;

    /**
     * This flag is set once in onCreate and decides both the update path and whether the button is
     * hidden.
     */
    private boolean is_show = false;

    private static final int UPDATEVIEW_MSG = 1;

    /**
     * A no-argument Handler attaches to the looper of the thread building the activity, normally
     * the main thread, so updateView may be called from any thread while views are touched only
     * there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message message)
        {
            try
            {
                if (message.what == UPDATEVIEW_MSG)
                {
                    // The state is read when the message is handled, not when it was posted, so
                    // several queued refreshes all show the latest state.
                    UpdateState.UpdateStateType mStateType = UpdateState.getInstance().getCurState();
                    // NOUPDATE disables the button; INSTALLFAILLED, INIT, CHECKING and DOWNLOADING
                    // keep whatever clickability the previous state set. Any other state leaves
                    // the button unchanged.
                    switch (mStateType) {
                        case NOUPDATE:
                            showWhichViewAndSetText(R.string.personal_about_update_is_latest_version);
                            mUpdateButton.setClickable(false);
                            break;
                        case DOWNLOADED://已下载
                            showWhichViewAndSetText(R.string.personal_about_update_introduce_check);
                            mUpdateButton.setClickable(true);
                            break;
                        case INSTALLFAILLED://安装失败
                            showWhichViewAndSetText(R.string.personal_about_update_failed_install);
                            break;
                        case CHECKED://已检查
                            showWhichViewAndSetText(R.string.personal_about_update_introduce_check);
                            mUpdateButton.setClickable(true);
                            break;
                        case INIT:
                            showWhichViewAndSetText(R.string.personal_about_update_initing);
                            break;
                        case PRECHECK://预检查
                            showWhichViewAndSetText(R.string.personal_about_update_to_check);
                            mUpdateButton.setClickable(true);
                            break;
                        case CHECKING://检查中
                            showWhichViewAndSetText(R.string.personal_about_update_checking);
                            break;
                        case DOWNLOADING://下载中
                            showWhichViewAndSetText(R.string.personal_about_update_downloading);
                            break;
                    }
                }
            }
            catch (Exception e){
            }
        }
    };


    /**
     * Nothing happens on completion; any prompting is left to the SDK.
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback
    {
        @Override
        public void onCheckComplete() {
        }
    }

    public static void start(Context context)
    {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        //百度升级SDK
        is_show = shouldShowUpdate();
        initView();
        if(is_show){
            BDAutoUpdateSDK.asUpdateAction(this,new MyUICheckUpdateCallback());
        }else {
            UpdateState.getInstance().registerObserver(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!is_show) {
            // Offline, the state is forced to PRECHECK so the refresh below shows the to-check
            // text with a clickable button instead of a stale state.
            if (!FSDevice.Network.isAvailable(this)) {
                UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.PRECHECK);
            }
            UpdateManager.getInstance(getApplicationContext()).resume();
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The same condition as in onCreate, so the observer is removed only if it was registered.
        if(!is_show) {
            UpdateState.getInstance().unregisterObserver();
        }
        super.onDestroy();
    }

    private void initView()
    {
        mTitle.setText(R.string.settings_about);
        mAppName.setText(getApplicationName());
        mDeleteView.setVisibility(View.GONE);
        mVersionText.setText(FSApp.getInstance().getVersion());
        mCopyRightTagText.setText(getString(R.string.about_copyright_tag, FSTime.getCurrentYearString()));
        if(is_show){
            mUpdateButton.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.left_img, R.id.check_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.check_update:
                // Offline taps only show a toast; the check starts only with a network, timed as a
                // check started from the personal screen.
                if (!FSDevice.Network.isAvailable(this))
                {
                    Toast.makeText(this, R.string.check_net_tip, Toast.LENGTH_SHORT).show();
                } else {
                    UpdateManager.getInstance(getApplicationContext()).checkUpdate(this, UpdateManager.CheckTiming.onPersonal);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finishing so leaving this screen slides it out to
        // the right.
        overridePendingTransition(R.anim.activity_left_in,R.anim.activity_right_out);
    }

    @Override
    public void updateView() {
        mHandler.sendMessage(mHandler.obtainMessage(UPDATEVIEW_MSG));
    }

    /**
     * This is reached only through updateView, which runs only in the observer path, so making the
     * button visible never undoes the hiding done in initView.
     */
    private void showWhichViewAndSetText(final int what_string) {
        mUpdateButton.setVisibility(View.VISIBLE);
        mUpdateButton.setText(what_string);
    }

    /**
     * @return 应用程序名称
     */
    public String getApplicationName() {
        // The app's own package info is fetched with no extra flags, and its label from the
        // manifest becomes the displayed name.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public boolean shouldShowUpdate() {
        // The channel check's boolean is returned unchanged; true selects the Baidu SDK update
        // path.
        return Utils.getBDChannel(getApplicationContext());
    }
}
