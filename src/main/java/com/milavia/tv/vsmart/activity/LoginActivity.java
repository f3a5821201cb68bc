/*
 * Runs the login screen, which offers three ways in: a phone number with an SMS code, an account
 * name with a password, or a WeChat, Weibo or QQ authorization. A code request sends the phone
 * number with a random six-character string to FSUser and, on a "200" reply, starts a per-second
 * countdown on timeHandler that blocks further requests until it runs out. Every login path ends
 * in a UserSubscriber callback that either calls loginSuccess or maps a numeric code to a message.
 * Third-party SDK results come back through onActivityResult and onAuthSuccess, which feeds the
 * auth user ID and token into the same password-login call. Short messages are posted through
 * mHandler, so they stop once onDestroy clears it.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.bean.CommentsBean;
import com.milavia.tv.fsnet.entity.bean.FocusOnBean;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;
import com.milavia.tv.vsmart.login.UserSubscriber;
import com.milavia.tv.vsmart.login.auth.FSAuthLogin;
import com.milavia.tv.vsmart.login.auth.FSAuthSina;
import com.milavia.tv.vsmart.login.auth.FSAuthTencent;
import com.milavia.tv.vsmart.login.auth.FSAuthWeiXin;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.TopBar;
import com.milavia.tv.vsmart.widget.VipPromptDialog;
import com.tencent.tauth.Tencent;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener and as the AuthCallback for every FSAuthLogin it starts, so each
 * third-party result lands in onAuthSuccess or onAuthException here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, FSAuthLogin.AuthCallback {
    public final String TAG = getClass().getSimpleName();
    private VipPromptDialog mLoginDialog;
    private EditText mPwdUserNameBox;
    private EditText mPwdPassWordBox;
    private EditText mCodeUserNameBox;
    private EditText mCodePassWordBox;
    private Button mLoginButton;
    private TextView mBtnQueryCode;
    private ViewGroup rootCode;
    private ViewGroup rootPwd;
    private TextView infoText;
    private FSAuthLogin<?> mAuzLogin;
    /**
     * True while the SMS-code panel is shown; it decides whether the login button and the mode
     * text go down the code path or the password path.
     */
    private boolean isCodeMode = true;
    /**
     * Time in milliseconds of the last third-party auth start; auth compares against it to ignore
     * taps less than 2000 ms apart.
     */
    private long mAuthLast = 0L;
    private Handler mHandler;
    private static final int REDUCE_TIME = 0;
    /**
     * Countdown counter for timeHandler; each tick lowers it first, so the first label shown reads
     * 59 and the counter is set back to 60 when it reaches 0.
     */
    private int nextQueryTime = 60;//60s之后再次发送请求
    /**
     * Last six-character string generated by measureAndSendCode and passed to queryPhoneCode.
     */
    private String randomCode;
    /**
     * Set when a code request starts and cleared on a failed request or when the countdown ends;
     * while it is set, taps on the code button are ignored.
     */
    private boolean isCodeSending = false;
    /**
     * 36 symbols, digits then capital letters, indexed by measureAndSendCode.
     */
    private String[] codes = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    /**
     * Account name of the current attempt (phone number, password user name, or third-party user
     * ID); loginSuccess saves it so initView can prefill it next time.
     */
    private String phoneCode;
    /**
     * Value of the "type" extra, -1 when absent; loginSuccess posts a follow or comment event for
     * 102 or 103.
     */
    private int type;
    /**
     * Uses request code 101; the result arrives as result code 1 with a "result_status" boolean
     * set by loginSuccess.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, 101);
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startNoResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 带类型跳转登录
     * @param type 102关注，103评论
     */
    public static void startNoResult(Activity activity, int type) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    /**
     * Shows a toast whose text is a string resource ID carried in msg.what; it holds the activity
     * weakly, so a pending message does not keep a closed screen alive.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<Activity> ref;

        MessageHandler(Activity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.what;
            Activity activity = ref.get();
            if (activity != null) {
                Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();
        setListeners();
        initData();
         // Read after the views are set up; loginSuccess is the only reader, so the order within
         // onCreate does not matter.
         type = getIntent().getIntExtra("type",-1);
    }

    private void initView() {
        rootCode = findViewById(R.id.phone_code_container);
        rootPwd = findViewById(R.id.phone_pwd_container);
        mPwdUserNameBox = findViewById(R.id.pwd_login_name);
        mPwdPassWordBox = findViewById(R.id.pwd_login_password);
        mCodeUserNameBox = findViewById(R.id.code_login_name);
        mCodePassWordBox = findViewById(R.id.cod_login_password);
        mLoginButton = findViewById(R.id.login_button);
        mBtnQueryCode = findViewById(R.id.btn_query_code);
        infoText = findViewById(R.id.login_info_mode);
        // Prefills only the password-mode name box with the last name that logged in and puts the
        // cursor at its end.
        String phone_success = FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_NAME_SUCCESS);
        if (!TextUtils.isEmpty(phone_success)) {
            mPwdUserNameBox.setText(phone_success);
            mPwdUserNameBox.setSelection(phone_success.length());
        }
    }

    private void initData() {
        // Must exist before any showMsg(int) call, otherwise those messages are silently dropped.
        mHandler = new MessageHandler(this);
    }

    private void setListeners() {
        mLoginButton.setOnClickListener(this);
        findViewById(R.id.login_info_mode).setOnClickListener(this);
        findViewById(R.id.login_third_party_weixin).setOnClickListener(this);
        findViewById(R.id.login_third_party_weibo).setOnClickListener(this);
        findViewById(R.id.login_third_party_qq).setOnClickListener(this);
        findViewById(R.id.btn_user_agreement).setOnClickListener(this);
        findViewById(R.id.btn_user_privacy).setOnClickListener(this);
        mBtnQueryCode.setOnClickListener(this);
        TopBar topBar = findViewById(R.id.common_base_title);
        // Only the left seat acts: it hides the keyboard and closes the screen without setting a
        // result.
        topBar.setOnClickListener(new TopBar.OnClickListener() {
            @Override
            public void onClick(TopBar.Seat seat) {
                switch (seat) {
                    case LEFT:
                        Utils.hideSoftInputWindow(LoginActivity.this);
                        LoginActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new FSPageReporter().repotrPage("login", "", FSVPlusApp.mFSVPlusApp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_code:
                // Stops a second request while one is in flight or the countdown is still running.
                if (isCodeSending) {
                    return;
                }
                measureAndSendCode();
                break;
            case R.id.btn_user_agreement:
                FSUserH5Activity.start(LoginActivity.this, FSUserH5Activity.Model.AGREEMENT);
                break;
            case R.id.btn_user_privacy:
                FSUserH5Activity.start(LoginActivity.this, FSUserH5Activity.Model.PRIVACY);
                break;
            case R.id.login_button:
                if (isCodeMode) {
                    loginByPhoneCode();
                } else {
                    // Password mode sends the OBRILOR model with the typed name and password;
                    // third-party logins reach the same method with their own model.
                    loginFunSo(FSUser.Model.OBRILOR, mPwdUserNameBox.getText().toString(), mPwdPassWordBox.getText().toString());
                }
                break;
            case R.id.login_info_mode:
                // In code mode this text switches panels; in password mode the same view reads
                // "forgot password" and opens the reset page instead.
                if (isCodeMode) {
                    changeLoginMode();
                } else {
                    FSUserH5Activity.start(LoginActivity.this, FSUserH5Activity.Model.RPASSWORD);
                    FSLogcat.d(TAG, FSUser.getInstance().isLogin() + "");
                }
                break;
            case R.id.login_third_party_weixin:
                // Each auth gets its app ID from the app's manifest metadata under the given key.
                auth(FSAuthWeiXin.getInstance(), Utils.findMetaAppString(this, "appid_weixin", true));
                break;
            case R.id.login_third_party_weibo:
                auth(FSAuthSina.getInstance(), Utils.findMetaAppString(this, "appid_sina", true));
                break;
            case R.id.login_third_party_qq:
                auth(FSAuthTencent.getInstance(), Utils.findMetaAppString(this, "appid_tencent", true));
                break;
            default:
                break;
        }
    }

    private void measureAndSendCode() {
        // Only the length is checked, so any 11 characters are accepted here.
        if (mCodeUserNameBox.getText().toString().length() != 11) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        isCodeSending = true;
        phoneCode = mCodeUserNameBox.getText().toString();
        // Builds six characters, each taken from codes at a SecureRandom index between 0 and 33,
        // for example indices 3, 10, 0, 33, 7, 21 give "3A0X7L".
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<6;i++){
            int randomIndex = random.nextInt(34);
            builder.append(codes[randomIndex]);
        }
        randomCode = builder.toString();
        // Sends an empty user ID when nobody is logged in; the request runs on the io scheduler
        // and the reply is handled on the main thread, so the callbacks below can touch views.
        FSUser.getInstance().queryPhoneCode(phoneCode,FSUser.getInstance().getUserInfo() != null ?FSUser.getInstance().getUserInfo().getUser_id():"", randomCode, getResources().getString(R.string.info_code_query_content))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<FSUserInfoEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    isCodeSending = false;
                    ToastUtil.show("请求验证码异常");
                }

                @Override
                public void onNext(FSUserInfoEntity user) {
                    String code = user.getCode();
                    // Only the string "200" counts as sent; any other code reopens the button and
                    // goes to showCodeError.
                    if("200".equals(code)){
                        startQueryCodeTimer();
                        ToastUtil.show(LoginActivity.this.getResources().getString(R.string.toast_info_code_sended));
                    }else{
                        isCodeSending = false;
                        // Code 1404 means the daily SMS limit was hit and 1431 means one code per
                        // minute; any other code shows nothing.
                        showCodeError(code);
                    }
                }
            });
    }

    private void showCodeError(String code){
        int errorCode = Integer.parseInt(code);
        switch (errorCode){
            case 1404:
                ToastUtil.show("手机号码发送短信超过次数限制");
                break;
            case 1431:
                ToastUtil.show("每分钟只能发送一次验证码");
                break;
        }
    }

    private void startQueryCodeTimer() {
        // timeHandler is null only after onDestroy, so a late reply after the screen closes starts
        // no countdown.
        if (timeHandler == null) {
            return;
        }
        // Clears any tick still queued so that two countdowns never run at once and count down
        // twice per second.
        if (timeHandler.hasMessages(REDUCE_TIME)) {
            timeHandler.removeMessages(REDUCE_TIME);
        }
        timeHandler.sendEmptyMessage(REDUCE_TIME);
    }

    private void changeLoginMode() {
        // Flips the mode and swaps which container is visible; the mode text names the action the
        // other panel offers.
        isCodeMode = !isCodeMode;
        if (isCodeMode) {
            rootCode.setVisibility(View.VISIBLE);
            rootPwd.setVisibility(View.GONE);
            infoText.setText("账号密码登录");
        } else {
            rootCode.setVisibility(View.GONE);
            rootPwd.setVisibility(View.VISIBLE);
            infoText.setText("忘记密码？");
        }
    }

    private void auth(final FSAuthLogin<?> authLogin, String appID) {
        final long cur = System.currentTimeMillis();
        final long inter = cur - mAuthLast;
        // The wait is rounded up to whole seconds: a tap 500 ms after the last gives (2000 - 500 +
        // 999) / 1000 = 2, and a tap 1500 ms after gives 1.
        if (inter < 2000) {
            final int second = (int) ((2000 - inter + 999) / 1000);
            final String msg = this.getString(R.string.auth_waiting, second);
            showMsg(msg);
            return;
        }
        // The timestamp and the current auth object are stored before login so that
        // onActivityResult can route the SDK callback to the right object.
        mAuthLast = System.currentTimeMillis();
        mAuzLogin = authLogin;
        try {
            // A UserException thrown while starting the auth is shown through the shared error
            // table, not through onAuthException.
            mAuzLogin.login(this, appID, this);
        } catch (UserException e) {
            FSLogcat.d(TAG, "auth", e);
            final int code = e.getCode();
            showError(code);
        }
    }

    private void loginByPhoneCode(){
        String phoneNumber = mCodeUserNameBox.getText().toString();
        // Both fields are checked before the request: the phone number must be 11 characters and
        // the code must not be empty.
        if(TextUtils.isEmpty(phoneNumber) || phoneNumber.length()!=11){
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        String code = mCodePassWordBox.getText().toString();
        if(TextUtils.isEmpty(code)){
            ToastUtil.show("请输入验证码");
            return;
        }
        phoneCode = phoneNumber;
        // Unlike loginFunSo this path shows no progress dialog, but it still dismisses one left
        // from an earlier password attempt.
        FSUser.getInstance().loginByCode(phoneCode,code, new UserSubscriber<FSUserInfoEntity>() {
            @Override
            public void onSuccess(FSUserInfoEntity user) {
                FSLogcat.d(TAG, "loginFunSo onSuccess,entity:" + user.toString());
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                if (user.isOK()) {
                    loginSuccess();
                } else {
                    FSLogcat.e(TAG, "login failed errorcode:" + user.getCode() + ",mgs" + user.getMsg());
                    showError(Integer.valueOf(user.getCode()));
                }
            }

            @Override
            public void onError(int code, String error) {
                //需要修改手机号
                if (code == 350005) {
                    FSUserH5Activity.start(LoginActivity.this, FSUserH5Activity.Model.MOBILE);
                    return;
                }
                FSLogcat.d(TAG, "loginFunSo onError,errorCode:" + code + "msg:" + error);
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                showError(code);
            }

            @Override
            public void onFailed(Throwable error) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                FSLogcat.d(TAG, "loginFunSo onFailed,entity:" + error.getMessage());
                showMsg(R.string.error_network);
            }
        });
    }
    private void loginFunSo(final FSUser.Model model, final String username, final String passwrod) {
        if (this.isFinishing())
            return;

        // For third-party logins this is the model passed in by onAuthSuccess, so the log shows
        // which provider was used.
        final String method = model.name;
        FSLogcat.d(TAG, "login by " + method);

        // A new dialog replaces the field on each call; every callback below dismisses it before
        // showing a result.
        mLoginDialog = new VipPromptDialog(this, VipPromptDialog.VipDialogType.LOGINING);
        mLoginDialog.show();
        // For third-party logins this stores the provider user ID, which loginSuccess later saves
        // as the prefill name.
        phoneCode = username;
        FSUser.getInstance().login(model, username, passwrod, new UserSubscriber<FSUserInfoEntity>() {
            @Override
            public void onSuccess(FSUserInfoEntity user) {
                FSLogcat.d(TAG, "loginFunSo onSuccess,entity:" + user.toString());
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                if (user.isOK()) {
                    loginSuccess();
                } else {
                    FSLogcat.e(TAG, "login failed errorcode:" + user.getCode() + ",mgs" + user.getMsg());
                    showError(Integer.valueOf(user.getCode()));
                }
            }

            @Override
            public void onError(int code, String error) {
                //需要修改手机号
                if (code == 350005) {
                    if (mLoginDialog != null) {
                        mLoginDialog.dismiss();
                    }
                    FSUserH5Activity.start(LoginActivity.this, FSUserH5Activity.Model.MOBILE);
                    return;
                }
                FSLogcat.d(TAG, "loginFunSo onError,errorCode:" + code + "msg:" + error);
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                showError(code);
            }

            @Override
            public void onFailed(Throwable error) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                FSLogcat.d(TAG, "loginFunSo onFailed,entity:" + error.getMessage());
                showMsg(R.string.error_network);
            }
        });
    }

    private void loginSuccess() {
        this.showMsg(R.string.vip_login_success);
        // Saves the name only after a successful login, so a failed attempt never overwrites the
        // prefill.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_NAME_SUCCESS, phoneCode);
        // 登陆成功, 跳转到原来的页面
        Intent result = new Intent().putExtra("result_status", FSUser.getInstance().isLogin());
        // Result code 1 with "result_status" lets a caller started through start() see whether
        // FSUser now reports a logged-in user.
        setResult(1, result);

        // Only the typed launch from startNoResult sets 102 or 103; it announces on EventBus that
        // the login was started for a follow or a comment.
        if(type == 102){
            EventBus.getDefault().post(new FocusOnBean());
        }
        if(type == 103){
            EventBus.getDefault().post(new CommentsBean());
        }

        // Reads the user ID from FSUser's stored user info, which a successful login is expected
        // to have filled.
        Log.e("FSUser",FSUser.getInstance().getUserInfo().getUser_id());
        TalkingDataAppCpa.onLogin(FSUser.getInstance().getUserInfo().getUser_id());
        finish();
    }

    // 显示错误对应字符串
    private void showError(int errorCode) {
        FSLogcat.d(TAG, "loginFunSo showError:" + errorCode);
        // Groups server and SDK codes by message; for example 403, 1027 and 1304 all show the
        // wrong-password text, while 404 and 1412 share the lockout text with 400, 1008 and 1301.
        switch (errorCode) {
            case 400:
            case 1008:
            case 1301:
                showMsg(R.string.login_error_account_lockout);
                break;
            case 403:
            case 1027:
            case 1304:
                showMsg(R.string.login_error_wrong_password);
                break;
            case 404:
            case 1412:
                showMsg(R.string.login_error_account_lockout);
                break;
            case 405:
            case 1401:
            case 1403:
                showMsg(R.string.login_error_username_not_registered);
                break;
            case 340005: //微信错误码
                showMsg(R.string.weixin_not_install);
                break;
            // Code 340007 is matched on purpose and shows no message, unlike unknown codes, which
            // fall through to the generic error.
            case 340007:
                break;
            case 350001:
                showMsg(R.string.hint_login_obrilor_user);
                break;
            case 350002:
                showMsg(R.string.password_erro);
                break;
            default:
                showMsg(R.string.login_error_unknown);
                break;
        }
    }

    @Override
    public void onAuthSuccess(FSUser.Model model, String userID, String accessToken) {
        FSLogcat.d(TAG, "userId:" + userID);
        // The provider user ID and access token are used as the name and password of a normal
        // login.
        loginFunSo(model, userID, accessToken);
    }

    @Override
    public void onAuthException(UserException e) {
        // Cancel, deny and failure codes each get a message; any other code is ignored here.
        switch (e.getCode()) {
            case 340001:
                showMsg(R.string.user_auth_canceled);
                break;
            case 340002:
                showMsg(R.string.user_auth_deny);
                break;
            case 340003:
            case 340004:
                showMsg(R.string.user_auth_failed);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FSLogcat.d(TAG, "requestCode:" + requestCode + ",resultCode" + resultCode);

        // 100 is used for H5 page results, and only result code 1 is read, in onH5Result.
        if (requestCode == 100) {
            // H5 页面返回
            if (resultCode == 1) {
                onH5Result(data);
            }
        } else if (requestCode == 10102 || requestCode == 11101) {
            // QQ 授权返回
            if (mAuzLogin != null && mAuzLogin instanceof FSAuthTencent) {
                // 10102 and 11101 are handed to the Tencent SDK with the QQ auth object as its
                // listener, and only when QQ was the last provider started.
                FSAuthTencent auth = (FSAuthTencent) mAuzLogin;
                Tencent.onActivityResultData(requestCode, resultCode, data, auth);
            }
        } else if (mAuzLogin != null && mAuzLogin.getApiEntity() != null) {
            // All other codes go to the Weibo API entity, but only when the last provider was Sina
            // and its entity exists.
            if (mAuzLogin instanceof FSAuthSina) {
                FSAuthSina sina = (FSAuthSina) mAuzLogin;
                sina.getApiEntity().authorizeCallBack(requestCode, resultCode, data);
            }
        }

        // Called after the routing above, so base-class handling still runs for every request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onH5Result(Intent data) {
        String name = data.getStringExtra("model_name");
        // The page reports its model name; only SIGNIN is treated as a finished login, and other
        // models are ignored.
        FSUserH5Activity.Model model = FSUserH5Activity.Model.find(name);
        switch (model) {
            case SIGNIN:
                loginSuccess();
                break;
            default:
                break;
        }
    }


    /**
     * 显示提示信息
     */
    private void showMsg(CharSequence msg) {
        // Shows the toast at once, unlike showMsg(int), which goes through mHandler.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMsg(int msgId) {
        // Posts the resource ID as msg.what so MessageHandler toasts it on the main thread; once
        // onDestroy has nulled the handler, calls are dropped.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(msgId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears queued toasts and countdown ticks so that neither runs against a destroyed
        // screen, and nulls both handlers so later calls do nothing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (timeHandler !=null){
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        // Tells FSUser to let go of the subscriber this screen registered, so a late login reply
        // does not call back into it.
        FSUser.getInstance().releaseOuterSubscriber();
    }

    /**
     * Created when the activity object is built, so it uses the main thread's looper and its ticks
     * can update the code button.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REDUCE_TIME) {
                // The counter is lowered before the check: 60 becomes 59 and shows "59s", and the
                // tick that reaches 0 ends the countdown.
                nextQueryTime--;
                if (nextQueryTime > 0) {
                    mBtnQueryCode.setTextColor(Color.parseColor("#FFD600"));
                    mBtnQueryCode.setText(nextQueryTime + "s后再次获取");
                    // The next tick is queued one second later, so the whole countdown takes about
                    // 59 seconds after the first immediate tick.
                    timeHandler.sendEmptyMessageDelayed(REDUCE_TIME, 1000);
                } else {
                    // Resets the counter for the next request and reopens the code button with its
                    // normal text and color.
                    nextQueryTime = 60;
                    isCodeSending = false;
                    mBtnQueryCode.setTextColor(Color.BLACK);
                    mBtnQueryCode.setText(getResources().getString(R.string.hint_login_obrilor_code_get));
                }
            }
            return true;
        }
    });
}
