/*
 * Deletes the signed-in user's account after two checks: the user solves an image captcha to
 * request an SMS code, then types that code to submit the cancellation. initView binds views,
 * rejects accounts whose stored phone is not eleven digits starting with 1, and loads the first
 * captcha. Each captcha load creates a new UCID that sendSmsCode later sends with the typed
 * answer. A successful SMS request starts a sixty-second countdown on the request button. The
 * cancel button is enabled only while both code fields hold text. Both network calls run on the io
 * scheduler and report back on the main thread, where most failures force a fresh captcha.
 */
package com.milavia.tv.vsmart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.milavia.tv.fscommon.appinfo.FSUdid;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fscommon.util.ToastUtils;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.FSUserBaseEntity;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.PCAP;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.VipPromptDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CancelAccountActivity extends BaseActivity {

    /**
     * Identifier of the captcha image last requested; it is replaced on every refresh, so the
     * value sent with an SMS request belongs to the newest image.
     */
    private String UCID;
    /**
     * These three are copied from FSUser in initView only after the phone passes
     * verifyPhoneNumber; they stay null if the activity finishes early.
     */
    private String userPhoneNumber;
    private String userID;
    private String userToken;

    @BindView(R.id.title_view)
    TextView mTitle;
    @BindView(R.id.captcha_code_image)
    ImageView mCaptchaCodeImage;
    @BindView(R.id.phone_number)
    EditText mPhoneNumberEditText;
    @BindView(R.id.captcha_code)
    EditText mCaptchaCodeEditText;
    @BindView(R.id.sms_code)
    EditText mSmsCaptchaCodeEditText;
    @BindView(R.id.get_sms_code)
    TextView mGetSmsCode;
    @BindView(R.id.cancel_user)
    Button mCancelUserBtn;

    @BindView(R.id.right_img)
    ImageView right_img;
    @BindView(R.id.left_img)
    ImageView left_img;
    /**
     * Progress dialog covering the cancellation request; a new one is created on each cancelUser
     * call.
     */
    private VipPromptDialog mLoginDialog;

    /**
     * Runs for 60 s in 1 s ticks. onTick shows whole seconds left by integer division, e.g. 42700
     * ms shows 42, and onFinish restores the normal label and re-enables the button.
     */
    protected CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        @SuppressLint("StringFormatMatches")
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the button stays locked until onFinish.
            mGetSmsCode.setEnabled(false);
            mGetSmsCode.setText((millisUntilFinished / 1000) + "s 重新获取");
        }

        @Override
        public void onFinish() {
            mGetSmsCode.setEnabled(true);
            mGetSmsCode.setText(R.string.cancel_account_get_smscapture);
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before destruction so later ticks do not write to the views of a finished
        // screen.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    protected void initView() {
        // Binding has to come first because every statement below uses the bound views.
        ButterKnife.bind(this);
        right_img.setVisibility(View.GONE);
        // Checked before the phone is used anywhere, because getUserPhoneHide needs an
        // eleven-character string. On failure the activity shows a toast, finishes, and the return
        // skips the rest of setup.
        if (!verifyPhoneNumber(FSUser.getInstance().getUserInfo().getPhone())) {
            ToastUtils.toast(this, "账号绑定的手机号异常！请通过人工注销");
            finish();
            return;
        } else {
            userPhoneNumber = FSUser.getInstance().getUserInfo().getPhone();
            userID = FSUser.getInstance().getUserInfo().getUser_id();
            userToken = FSUser.getInstance().getUserInfo().getToken();
        }
        mTitle.setText("注销账号");
        mPhoneNumberEditText.setText(getUserPhoneHide(userPhoneNumber));
        // Loads the first captcha before the watchers are attached, so the field clearing inside
        // refreshCaptureImg does not run them here.
        refreshCaptureImg();
        // Together with the watcher below, this enables the cancel button only when both the SMS
        // field and the image captcha field have text. Each watcher tests its own new text plus
        // the other field. Example: captcha "ab" with an empty SMS field stays disabled, and
        // typing "1" into the SMS field enables it.
        mSmsCaptchaCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0 && verifyImgCaptureCode(mCaptchaCodeEditText.getText().toString()) && verifyImgCaptureCode(mCaptchaCodeEditText.getText().toString())) {
                    mCancelUserBtn.setEnabled(true);
                } else {
                    mCancelUserBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When this field had text, the clearing in refreshCaptureImg fires this watcher with
        // empty text, which disables the cancel button after the captcha refresh.
        mCaptchaCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0 && verifySmsCaptureCode(mSmsCaptchaCodeEditText.getText().toString())) {
                    mCancelUserBtn.setEnabled(true);
                } else {
                    mCancelUserBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Passes no extras; the screen reads everything it needs from FSUser.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, CancelAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the activity closes.
        Utils.hideSoftInputWindow(this);
        super.onBackPressed();
    }

    @OnClick(R.id.captcha_code_image)
    void refreshCaptureImg() {
        // The old answer belongs to the previous image, so it is cleared.
        mCaptchaCodeEditText.getText().clear();
        UCID = generateUCID();
        String ImageUrl = PCAP.instance().getImageUrl(UCID);
        Log.e("UCID", ImageUrl);
        // Disk and memory caching are both skipped so a fresh image is fetched for the new UCID.
        // On failure the refresh icon is shown, and tapping it calls this method again.
        Glide.with(this).load(ImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.ic_refresh_captcha).into(mCaptchaCodeImage);
    }

    private String generateUCID() {
        // md5 over a fixed prefix, the current time in milliseconds, the device id and a random
        // number, so two refreshes in the same millisecond are still unlikely to collide.
        return FSDigest.md5("aphone_xiankan" + System.currentTimeMillis() + FSUdid.getInstance().get() + Math.random() * 10);
    }

    @OnClick(R.id.left_img)
    public void back() {
        finish();
    }

    @OnClick(R.id.get_sms_code)
    public void getSmsCode() {
        // Only emptiness is checked here; the server reply handled in sendSmsCode decides whether
        // the captcha is right.
        if (verifyImgCaptureCode(mCaptchaCodeEditText.getText().toString())) {
            sendSmsCode(userPhoneNumber, mCaptchaCodeEditText.getText().toString(), UCID);
        } else {
            ToastUtils.toast(this, "请输入正确的图形验证码");
        }
    }

    @OnClick(R.id.cancel_user)
    public void cancelUser() {
        // Calls the four-argument overload below, which performs the request; this no-argument one
        // is the click handler.
        if (verifySmsCaptureCode(mSmsCaptchaCodeEditText.getText().toString())) {
            cancelUser(userPhoneNumber, mSmsCaptchaCodeEditText.getText().toString(), userID, userToken);
        } else {
            ToastUtils.toast(this, "请输入正确的短信验证码");
        }
    }

    private String getUserPhoneHide(String phone) {
        // Keeps the first three and last four characters, so 12345678901 becomes 123****8901; this
        // relies on initView having accepted the number first.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private boolean verifyPhoneNumber(String phone) {
        // null and wrong lengths fail at once. The regex then needs a leading 1 followed by ten
        // digits, so "22345678901" is rejected.
        if (phone == null || phone.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("^1\\d{10}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

    /**
     * Both verify methods only test for non-empty text.
     */
    private boolean verifyImgCaptureCode(String imgCaptureCode) {
        return !TextUtils.isEmpty(imgCaptureCode);
    }

    private boolean verifySmsCaptureCode(String imgCaptureCode) {
        return !TextUtils.isEmpty(imgCaptureCode);
    }

    /**
     * 发送短信
     */
    private void sendSmsCode(String phone, String captcha, String ucid) {
        // The typed captcha and the UCID go in the same request, paired with the image currently
        // on screen.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "10");
        params.put("user_id", userID);
        params.put("content", getString(R.string.cancel_user_message_text));
        params.put("captcha", captcha);
        params.put("ucid", ucid);

        // The request runs on the io scheduler, and the callbacks run on the main thread so they
        // can update views.
        VMIS.instance().getCommon(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FSUserInfoEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures here show a toast only; the captcha and its answer are kept for
                        // another try.
                        ToastUtil.show("请求验证码异常");
                    }

                    @Override
                    public void onNext(FSUserInfoEntity fsUserBaseEntity) {
                        if (fsUserBaseEntity != null) {
                            switch (fsUserBaseEntity.getCode()) {
                                // The timer starts only on a 200 reply, so a rejected request
                                // leaves the button usable.
                                case "200":
                                    // 成功
                                    mCountDownTimer.start();
                                    // Disabled immediately instead of waiting for the timer's
                                    // first tick.
                                    mGetSmsCode.setEnabled(false);
                                    ToastUtils.toast(CancelAccountActivity.this, "发送短信验证码成功");
                                    break;
                                case "400":
                                    ToastUtils.toast(CancelAccountActivity.this, "手机号格式错误");
                                    // Each non-200 branch loads a new captcha, which also clears
                                    // the typed answer, so the next request needs a freshly solved
                                    // image.
                                    refreshCaptureImg();
                                    break;
                                case "1413":
                                    // 短信发送失败
                                    ToastUtils.toast(CancelAccountActivity.this, "短信发送失败");
                                    refreshCaptureImg();
                                    break;
                                case "1038":
                                    // 图片验证码错误
                                    ToastUtils.toast(CancelAccountActivity.this, "图片验证码错误");
                                    refreshCaptureImg();
                                    break;
                                case "1431":
                                    // 手机号短信次数超出限制
                                    ToastUtils.toast(CancelAccountActivity.this, "手机号短信次数超出限制");
                                    refreshCaptureImg();
                                    break;
                                case "403":
                                    // 手机号短信次数超出限制
                                    ToastUtils.toast(CancelAccountActivity.this, "手机号短信次数超出限制");
                                    refreshCaptureImg();
                                    break;
                                case "402":
                                    // 手机号不属于此用户
                                    ToastUtils.toast(CancelAccountActivity.this, "手机号不属于此用户");
                                    refreshCaptureImg();
                                    break;
                                default:
                                    ToastUtils.toast(CancelAccountActivity.this, "短信发送失败");
                                    refreshCaptureImg();
                                    break;
                            }
                        } else {
                            // A null reply only shows a toast; the captcha is not refreshed.
                            ToastUtils.toast(CancelAccountActivity.this, "短信发送失败");
                        }
                    }
                });
    }

    private void cancelUser(String phone, String smsCode, String user_id, String token) {
        // Shown before the request starts and dismissed in every callback below.
        mLoginDialog = new VipPromptDialog(CancelAccountActivity.this, VipPromptDialog.VipDialogType.LOGINING);
        mLoginDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", smsCode);
        // Sent as whole seconds in text, e.g. 1234567 ms becomes "1234".
        params.put("timestamp", "" + System.currentTimeMillis() / 1000);

        VMIS.instance().userCancel(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FSUserBaseEntity>() {
                    @Override
                    public void onCompleted() {
                        mLoginDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the dialog is closed; no toast and no captcha refresh.
                        mLoginDialog.dismiss();
                    }

                    @Override
                    public void onNext(FSUserBaseEntity fsUserBaseEntity) {
                        mLoginDialog.dismiss();
                        if (fsUserBaseEntity != null) {
                            if (TextUtils.equals(fsUserBaseEntity.getCode(), "200")) {
                                // On success the local session is cleared and the reply is posted
                                // on the default EventBus; this screen does not finish itself
                                // here.
                                FSUser.getInstance().logout();
                                EventBus.getDefault().post(fsUserBaseEntity);
                                ToastUtils.toast(CancelAccountActivity.this, "注销成功");
                            } else {
                                // Matched by exact message text. An already submitted cancellation
                                // is handled like success: it logs out and posts the event.
                                if (TextUtils.equals(fsUserBaseEntity.getMsg(), "the user has submitted cancel")) {
                                    ToastUtils.toast(CancelAccountActivity.this, "该用户在一个月内已经提交过注销申请");
                                    FSUser.getInstance().logout();
                                    EventBus.getDefault().post(fsUserBaseEntity);
                                } else if (TextUtils.equals(fsUserBaseEntity.getMsg(), "phone code is wrong")) {
                                    ToastUtils.toast(CancelAccountActivity.this, "短信验证码错误");
                                } else {
                                    // Any other failure shows the server message and resets the
                                    // captcha.
                                    ToastUtils.toast(CancelAccountActivity.this, "注销失败" + fsUserBaseEntity.getMsg());
                                    refreshCaptureImg();
                                }
                            }
                        } else {
                            ToastUtils.toast(CancelAccountActivity.this, "注销失败");
                            refreshCaptureImg();
                        }
                    }
                });
    }
}
