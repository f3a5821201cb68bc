/*
 * Runs the launch screen: it shows the logo zoom, loads a splash ad, fetches two feed ads and the
 * credit task list, and then routes the user to MainActivity. Control reaches goToMainActivity
 * from several paths: the splash ad closing, failing (after a minimum wait), zooming out or being
 * third-party, or the splash-ad permission request being denied. That method is gated by the
 * shared canJump flag, which onPause clears and onResume sets, so a jump is deferred while the
 * screen is paused. Before leaving, it requires the stored privacy agreement and the phone-state
 * permission, asking for either when it is missing.
 */
package com.milavia.tv.vsmart.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.PC.CreditList;
import com.milavia.tv.fsnet.entity.PC.CreditListItem;
import com.milavia.tv.fsnet.entity.PC.CreditTask;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.dialog.DialogPrivacy;
import com.milavia.tv.vsmart.fragment.StartCarFragment;
import com.milavia.tv.vsmart.fragment.StartGameFragment;
import com.milavia.tv.vsmart.fragment.StartLiftFragment;
import com.milavia.tv.vsmart.fragment.StartPopularFragment;
import com.milavia.tv.vsmart.fragment.StartSmartFragment;
import com.milavia.tv.vsmart.fragment.StartSportFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSSplashZoomOutManager;
import com.milavia.tv.vsmart.utils.StrapReportUtil;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSSRFeedAdLoader;
import com.milavia.xm.ad.adloader.FSSplashAdLoader;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSFeedAD;
import com.milavia.xm.ad.fsadview.FSSplashAD;
import com.obrilor.http.FSHttpParams;
import com.obrilor.video.fudid.FSUdid;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash ad view lives inside start_ad and covers start_rl once it loads; canJump, isZoomOut
 * and mFSSplashAD are the state the ad callbacks and lifecycle methods share.
 */
public class StartActivity extends BaseActivity {
    //**********************************credit task id***************
    private static final String CREDIT_OPEN_ID = "13";
    /**
     * Task ids as sent by the server in the credit list; the onSuccess switch in onCreate compares
     * each item's task id against these strings to pick which preference stores that task's unit.
     */
    private static final String CREDIT_PLAY_ID = "12";
    private static final String CREDIT_SHARE_ID = "14";
    private static final String CREDIT_DOWNLOAD_ID = "15";
    private static final String CREDIT_SUBSCRIBE_ID = "16";
    private static final String CREDIT_LIKE_ID = "17";
    private static final String CREDIT_COMMENT_ID = "18";
    private static final String CREDIT_PICK_ID = "23";
    private static final String CREDIT_LOGIN_ID = "20";
    private static final String CREDIT_REGISTER_ID = "21";
    private static final String CREDIT_PUSH_ID = "22";

    /**
     * The two request codes let onRequestPermissionsResult tell the pre-ad request (PERMISSION_AD,
     * 0x0400 = 1024) apart from the pre-navigation request (PERMISSION_CODES), which are handled
     * differently.
     */
    private static final int PERMISSION_CODES = 1001;
    private static final int PERMISSION_AD = 0x0400;
    /**
     * Permissions requested before leaving for MainActivity; isPermissionGraded looks only at the
     * first entry, so READ_PHONE_STATE alone decides whether requestPermission runs.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String XK_APHONE_KP = "xk_aphone_kp";
    @BindView(R.id.start_container)
    LinearLayout container;
    @BindView(R.id.text)
    ImageView img;
    private DialogPrivacy mDialogPrivacy;
    private FSSplashAdLoader mFSAdLoader;
    private FSSplashAD mFSSplashAD;
    FragmentManager mFragmentManager;
    @BindView(R.id.start_logo)
    ImageView startLogo;
    @BindView(R.id.start_ad)
    RelativeLayout start_ad;
    @BindView(R.id.start_rl)
    RelativeLayout start_rl;
    /**
     * Pairs a value with the exact parameter type used to look a method up by signature, so a null
     * value or a subclass instance can still match, e.g. a window token declared as IBinder.
     */
    public static final class TypedObject {
        private final Object object;
        private final Class type;
        public TypedObject(Object object, Class type) {
            this.object = object;
            this.type = type;
        }
        Object getObject() {
            return object;
        }
        Class getType() {
            return type;
        }
    }

    /**
     * 未带 data 参数时跳转到MainActivity，然后关闭当前页面
     */
    public void start(Context context) {

        // When the launching intent carries a "data" extra, no MainActivity is started here; in
        // both cases this activity finishes.
        if (getIntent().getStringExtra("data") == null) {

            context.startActivity(new Intent(context, MainActivity.class));
        }
        finish();
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // Permission handling runs first because on API 23+ the splash ad is loaded only after its
        // permissions are checked or granted.
        processPermission();
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(img, "alpha",
                1.0f, 0.0f);
        textAnimator.setDuration(1000);
        textAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(startLogo, "alpha",
                1.0f, 0.0f);
        logoAnimator.setDuration(1000);
        logoAnimator.setInterpolator(new DecelerateInterpolator());

        // The logo grows from 1.0 to 1.1 on both axes together over 2000 ms; the attached listener
        // has empty bodies, so nothing is chained on its end.
        AnimatorSet zoomInAndOut = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(startLogo, "scaleX", 1.f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(startLogo, "scaleY", 1.f, 1.1f);
        scaleX.setDuration(2000);
        scaleY.setDuration(2000);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setInterpolator(new DecelerateInterpolator());
        zoomInAndOut.play(scaleX).with(scaleY);
        zoomInAndOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        zoomInAndOut.start();
    }

    /**
     * Set by loadAD when the splash request starts; onNoAD subtracts it from the current time to
     * work out how long the logo has already been shown.
     */
    private long fetchSplashADTime = 0;
    /**
     * Two-step gate: a call to goToMainActivity or next while this is false only sets it to true,
     * and the real jump happens on the next call, normally from onResume.
     */
    public boolean canJump = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    /**
     * Only VIEW intents with a data URI are handled; the campaignid query value (null when absent)
     * goes to the deep-link tracker, for both the first intent and later ones via onNewIntent.
     */
    private void getIntentData(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String campaignId = uri.getQueryParameter("campaignid");
                TalkingDataAppCpa.onReceiveDeepLink(campaignId);
            }
        }
    }

    //开机启动启动 为点击图标 首次启动界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measures how long setup in onCreate takes; the difference is reported below as a
        // millisecond string, e.g. 35 ms becomes "35".
        long startTime = System.currentTimeMillis();
        StrapReportUtil.mBootComplete = true;
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        getIntentData(getIntent());
        // updateUI starts the splash-ad flow through processPermission, while the two feed-ad
        // loads that follow run regardless of permissions.
        updateUI();
        loadAd();
        loadFeedAd();
        FSUser.getInstance().autoLogin();
        FSMediaScreen.initScreenSize(this); //初始化屏幕尺寸
        STAT.instance().reportStrap("yes", (System.currentTimeMillis() - startTime) + "", "1", getApplicationContext());
        //*************************** report credit task num********************
        FSSubscriber creditSubscriber = new FSSubscriber() {
            @Override
            public void onSuccess(EntityBase entityBase) {
                // Walks every task group and every task inside it; ids not listed in the switch
                // are ignored, and an empty list leaves the stored values unchanged.
                CreditList list = (CreditList) entityBase;
                List<CreditTask> types = list.getTypes();
                for (int i = 0; i < types.size(); i++) {
                    CreditTask task = types.get(i);
                    List<CreditListItem> items = task.getTasks();
                    for (int j = 0; j < items.size(); j++) {
                        CreditListItem item = items.get(j);
                        switch (item.getTask_id()) {
                            case CREDIT_OPEN_ID://打开向系统上报信息
                                // Besides storing its unit, the open task triggers an immediate
                                // "open" credit report, with the user id and token when a user is
                                // logged in, otherwise with empty strings.
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_OPEN_NUM, items.get(j).getUnit());
                                if (FSUser.getInstance().getUserInfo() != null) {
                                    FSCreditUtils.instance().reportCredit(getApplicationContext(), "open", FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
                                } else {
                                    FSCreditUtils.instance().reportCredit(StartActivity.this, "open", "", "");
                                }
                                break;
                            case CREDIT_PLAY_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_PLAY_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_SHARE_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_SHARE_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_DOWNLOAD_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_DOWNLOAD_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_SUBSCRIBE_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_SUBSCRIBE_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_LIKE_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_LIKE_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_COMMENT_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_COMMENT_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_PICK_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_PICK_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_LOGIN_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_LOGIN_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_REGISTER_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_REGISTER_NUM, items.get(j).getUnit());
                                break;
                            case CREDIT_PUSH_ID:
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_CREDIT_PUSH_NUM, items.get(j).getUnit());
                                break;
                        }
                    }
                }
            }

            // On failure nothing is stored, so the credit preferences keep whatever values an
            // earlier launch saved.
            @Override
            public void onFailed(Throwable throwable) {
            }
        };
        // The task list request carries the logged-in user's id and token when available;
        // otherwise both are sent as empty strings.
        if (FSUser.getInstance().getUserInfo() != null) {
            FSCreditUtils.instance().creditTasks(getApplicationContext(), FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken(), creditSubscriber);
        } else {
            FSCreditUtils.instance().creditTasks(StartActivity.this, "", "", creditSubscriber);
        }

    }




    private void processPermission() {
        // 如果targetSDKVersion >= 23，就要申请好权限。如果不需要申请，直接加载开屏广告
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0 才用动态权限
            checkAndRequestPermission();
        } else {
            loadAD();
        }
    }

    /**
     * 判断隐私协议和权限,然后跳转到MainActivity
     */
    public void goToMainActivity() {
        // If a callback arrives while canJump is false (for example, the screen is paused), this
        // only arms the flag, and onResume later calls next, which calls this method again to
        // finish the jump.
        if (canJump) {

            // Until the user confirms the privacy dialog, navigation stops here; the dialog is
            // created once and reused, and is not shown again while already visible.
            if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AGREE_CONFIRMED)) {

                if (mDialogPrivacy == null) {
                    mDialogPrivacy = DialogPrivacy.newInstance(this);
                    mDialogPrivacy.setOperateCallBack(iOperateCallBack);
                }
                if (!mDialogPrivacy.isShowing()) {
                    mDialogPrivacy.showAgreementH5();
                }
                return;
            }
            // With the agreement stored, the phone-state check decides between leaving right away
            // through initFragment and asking for the missing permissions first.
            if (isPermissionGraded()) {
                initFragment();
            } else {
                requestPermission();
            }
        } else {
            canJump = true;
        }
    }


    /**
     * 协议回调事件
     */
    protected DialogPrivacy.iOperateCallBack iOperateCallBack = new DialogPrivacy.iOperateCallBack() {
        @Override
        public void confirm() {

            // Confirming dismisses the dialog, persists the agreement so it is not asked again,
            // and then continues the same permission-or-leave step that goToMainActivity would
            // take.
            if (mDialogPrivacy != null && mDialogPrivacy.isShowing()) { //关闭 隐私协议 弹出框
                mDialogPrivacy.dismiss();
            }
            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_AGREE_CONFIRMED, true);
            //判断 是否已有权限
            if (!isPermissionGraded()) {
                requestPermission();
            } else {
                initFragment();
            }
        }

        @Override
        public void refuse() {

            // Refusing the agreement closes the launch screen without opening MainActivity.
            finish();
        }
    };

    private boolean isZoomOut = false;

    /**
     * Called on resume and when the splash ad zooms out; like goToMainActivity it only arms
     * canJump when the gate is closed.
     */
    private void next() {
        if (canJump) {
            // For a zoom-out ad, the ad's snapshot bitmap replaces the logo image, and the ad, its
            // view (first child of start_ad) and the window's decor view are handed to the
            // zoom-out manager before navigation.
            if (isZoomOut) {
                try {
                    if (mFSSplashAD != null) {
                        Bitmap bitmap = mFSSplashAD.getZoomOutBitmap();
                        if (null != bitmap) {
                            startLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            startLogo.setImageBitmap(bitmap);
                        }
                    }
                    FSSplashZoomOutManager.getInstance().setSplashInfo(mFSSplashAD, start_ad.getChildAt(0),
                            getWindow().getDecorView());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            goToMainActivity();

            if (isZoomOut) {
                // Passing 0, 0 turns off the activity transition animation, so the zoom-out
                // hand-off is not covered by the default animation.
                overridePendingTransition(0, 0);
            }
        } else {
            canJump = true;
        }
    }

    private void loadAD() {

        // Recorded before the request so onNoAD can keep the logo on screen for at least
        // minSplashTimeWhenNoAD in total.
        fetchSplashADTime = System.currentTimeMillis();


        FSHttpParams params = new FSHttpParams();
        params.put("mchannel", Utils.getChannel(StartActivity.this));
        params.put("isvip", "0");

        mFSAdLoader = new FSSplashAdLoader(this);
        // All outcomes of this request end in goToMainActivity: directly on close or third-party
        // ads, via next on zoom-out, and via onNoAD after a delay on failure.
        mFSAdLoader.loadAD("xk_aphone_kp", FSUdid.getInstance().strUDID, params, new FSSplashAdCallBack() {

            @Override
            public void onCreate(FSSplashAD fSSplashAD) {
                Log.d("onCreate", " onCreate");
                // The ad view is added to start_ad and kept in mFSSplashAD so lifecycle calls,
                // zoom-out and onDestroy can reach it.
                start_ad.addView(fSSplashAD);
                mFSSplashAD = fSSplashAD;
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {
                Log.d("onCreateThirdAD", " onCreateThirdAD" + list.get(0).getAppID() + " posid:" + list.get(0).getADP());
                for (FSThirdAd item : list) {
                    Toast.makeText(getApplicationContext(), "第三方广告ID" + "appid:" + item.getAppID() + " posid:" + item.getADP(), Toast.LENGTH_LONG).show();
                }
                goToMainActivity();
            }

            @Override
            public void onClose() {
                Log.d("CountDownADDemoActivity", " onClose");
                // The ad is removed, destroyed and cleared before leaving, so onDestroy will not
                // destroy it a second time.
                if (null != mFSSplashAD) {
                    start_ad.removeView(mFSSplashAD);
                    mFSSplashAD.destroy();
                    mFSSplashAD = null;
                }
                goToMainActivity();
            }

            @Override
            public void onAdLoadSuccess() {
                // Hides the start_rl layout once an ad has loaded successfully.
                start_rl.setVisibility(View.GONE);
            }

            @Override
            public void onZoomOut() {
                // The flag must be set before next runs, because next reads it to decide on the
                // bitmap hand-off and the disabled transition.
                isZoomOut = true;
                next();
            }

            @Override
            public void onAdsTimeUpdate(int param1Int) {
                Log.d("onAdsTimeUpdate", " onAdsTimeUpdate = " + String.valueOf(param1Int));

            }

            @Override
            public void onADShow() {
                Log.d("onADShow", " onADShow");

            }

            @Override
            public void onClick() {
                Log.d("CountDownADDemoActivity", " onClick");
            }

            @Override
            public void onAdLoadedFail(int errorCode, String param1String) {
                Log.d("onAdLoadedFail", " onAdLoadedFail param1Int = " + String.valueOf(errorCode) + " param1String = " + param1String);
                onNoAD();
            }
        });

    }

    /**
     * Minimum total time, in milliseconds, the logo stays up when no ad arrives; the handler on
     * the main looper runs the delayed jump, and onDestroy clears it.
     */
    private int minSplashTimeWhenNoAD = 2000;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 自定义逻辑 ,没有广告时
     */
    private void onNoAD() {
        // Waits only for what remains of the minimum: after 500 ms the delay is 2000 - 500 = 1500
        // ms, and after 2500 ms it is 0, so the jump is posted without delay.
        long alreadyPassedTime = System.currentTimeMillis() - fetchSplashADTime;
        long resetTime = alreadyPassedTime > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyPassedTime;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMainActivity(); //如果失败直接跳转首页
            }
        }, resetTime);

    }

    /**
     * 6.0以上版本检查并申请开屏广告所需权限
     */
    private void checkAndRequestPermission() {
        // Checks a different set than PERMISSIONS: phone state, fine location and both storage
        // permissions; only those not yet granted are requested.
        List<String> lackedPermission = new ArrayList<String>();

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadAD();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ActivityCompat.requestPermissions(this, requestPermissions, PERMISSION_AD);
        }
    }

    /**
     * 根据类型切换启动页面
     *
     * @param type 启动类型
     */
    public void changeFragment(String type) {
        // The container is emptied first; a type matching no case leaves it empty with no fragment
        // committed.
        container.removeAllViews();
        switch (type) {
            case "aphone_v_smart":
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartSmartFragment()).commit();
                break;
            case "aphone_v_life"://生活
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartLiftFragment()).commit();
                break;
            case "aphone_v_sport"://体育
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartSportFragment()).commit();
                break;
            case "aphone_v_popular"://热点
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartPopularFragment()).commit();
                break;
            case "aphone_v_game"://游戏
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartGameFragment()).commit();
                break;
            case "aphone_v_car"://汽车
                mFragmentManager.beginTransaction().replace(R.id.start_container, new StartCarFragment()).commit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys an ad still attached when the screen goes away; after onClose the field is
        // already null.
        if (mFSSplashAD != null) {
            mFSSplashAD.destroy();
        }
        // Removing every pending callback stops a delayed onNoAD jump from firing after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isPermissionGraded() {
        return (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 6.0以上以及权限 检查
     */
    private void requestPermission() {
        // The loop requests only the PERMISSIONS entries not granted yet; if none are missing, or
        // the device is below API 23, the flow leaves at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPermissionGraded()) {
            List<String> permissionList = new ArrayList<String>();

            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }

            if (!permissionList.isEmpty()) {
                // The response comes back under PERMISSION_CODES, where the flow leaves regardless
                // of what the user chose.
                requestPermissions(permissionList.toArray(new String[0]), PERMISSION_CODES);
            } else {
                initFragment();
            }
        } else {
            initFragment();
        }
    }

    /**
     * Only delegates to start, which opens MainActivity unless a "data" extra is present, then
     * finishes.
     */
    private void initFragment() {
        start(this);
    }

    /**
     * Calls a method by name through reflection. A null target does nothing; null params means a
     * no-argument lookup. getDeclaredMethod finds only methods declared on the target's own
     * runtime class, not inherited ones, and setAccessible lets it reach private methods. Any
     * Throwable, including a missing method or an exception thrown by the method itself, is
     * swallowed, so the caller never learns whether the call happened.
     */
    public static void invokeMethodExceptionSafe(Object target, String methodName, TypedObject... params) {
        if (target == null)
            return;
        try {
            Class[] paramTypes = (params == null ? new Class[]{} : new Class[params.length]);
            Object[] paramValues = (params == null ? new Object[]{} : new Object[params.length]);
            if (params != null) {
                int j = paramTypes.length;
                for (int i = 0; i < j; i++) {
                    paramTypes[i] = params[i].getType();
                    paramValues[i] = params[i].getObject();
                }
            }
            final Method method = target.getClass().getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            method.invoke(target, paramValues);
        } catch (Throwable ignored) {
            // Ignore all exceptions.
        }
    }

    /**
     * Calls windowDismissed on the input method service, passing this window's decor view token
     * declared as IBinder so the lookup matches that signature.
     */
    private void fixInputMethodManager() {
        // fix for input method manager.
        invokeMethodExceptionSafe(getSystemService(INPUT_METHOD_SERVICE), "windowDismissed",
                new TypedObject(getWindow().getDecorView().getWindowToken(), IBinder.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//6.0以上权限检查回调
        switch (requestCode) {
            case PERMISSION_AD:
                FSLogcat.e("permissions", "permissions" + permissions.length);
                // If the user denied any permission the ad step is skipped and the flow goes
                // straight to the agreement and permission gate; an empty result array counts as
                // all granted, because the check loop never runs.
                if (hasAllPermissionsGranted(grantResults)) { //有权限
                    loadAD();
                } else {
                    goToMainActivity();
                }
                break;
            case PERMISSION_CODES:
                // Proceeds to leave whatever the user chose for these permissions.
                initFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry and true otherwise, including for an
     * empty array.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * With no body and no super call, the back key does nothing here, so the user cannot leave the
     * launch screen that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A jump deferred while the screen was paused runs now; setting canJump afterwards lets
        // the next ad callback navigate directly.
        if (canJump) {
            next();
        }
        canJump = true;
        if (mFSSplashAD != null) {
            mFSSplashAD.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the gate while paused makes ad callbacks arm canJump instead of navigating in
        // the background.
        canJump = false;
        if (mFSSplashAD != null) {
            mFSSplashAD.onPause();
        }
    }

    /**
     * Loads the banner ad only for its extra parameter, which is stored on the application object
     * for use elsewhere; every other callback is left empty.
     */
    public void loadAd() {
        FSSRFeedAdLoader mSSRFeedAdLoader = new FSSRFeedAdLoader(this);
        FSHttpParams params = new FSHttpParams();
        params.put("mchannel", Utils.getChannel(this));
        params.put("isvip", "0");

        mSSRFeedAdLoader.loadAD("xk_aphone_vbanner", FSUdid.getInstance().strUDID, params, new FSFeedAdCallBack() {
            @Override
            public void onCreate(FSFeedAD fsFeedAD) {
                String skExtParam = fsFeedAD.getSkExtParam();
                Log.i("ssssssssss", skExtParam);
                FSVPlusApp.mFSVPlusApp.setSkExtParam(skExtParam);
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADCloseClicked() {

            }

            @Override
            public void onAdLoadedFail(int i, String s) {

            }
        });
    }
    private void loadFeedAd() {

        FSSRFeedAdLoader mSSRFeedAdLoader = new FSSRFeedAdLoader(this);
        FSHttpParams params = new FSHttpParams();
        // Same pattern for the feed ad slot, with an extra vchannel parameter; its extra parameter
        // is stored in a separate field of the application object.
        params.put("vchannel", "217");
        params.put("mchannel", Utils.getChannel(this));
        params.put("isvip", "0");

        mSSRFeedAdLoader.loadAD("xk_aphone_vfeed", FSUdid.getInstance().strUDID, params, new FSFeedAdCallBack() {
            @Override
            public void onCreate(FSFeedAD fsFeedAD) {
                // Guards against a null ad before reading its parameter, so a null never reaches
                // the application object through this path.
                if(null!=fsFeedAD){
                    String skExtParam = fsFeedAD.getSkExtParam();
                    FSVPlusApp.mFSVPlusApp.setFeedSkExtParam(skExtParam);
                    Log.i("1212313123", skExtParam);
                }
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADCloseClicked() {

            }

            @Override
            public void onAdLoadedFail(int i, String s) {

            }
        });
    }
}
