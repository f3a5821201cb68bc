/*
 * Shows a full-screen comment input overlay on top of the activity window, keeps an unsent draft
 * in the "comments" preference, and sends the text through VMIS when the user is logged in. show()
 * stores the target id and type, inflates the layout, restores any draft, adds the overlay to the
 * WindowManager, then posts message 1 to focus the field and raise the keyboard. Cancel, a click
 * on comment_frame, a logged-in publish and hide() all post message 0, which hides the keyboard,
 * saves the draft and removes the overlay. Callers learn the outcome through
 * OnPublishCommentHandler and OnCommonEventLisener.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.ToastUtils;
import com.milavia.tv.fsnet.entity.VMISV2.CommentEntityBase;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FSEditText;
import com.milavia.tv.vsmart.widget.WindowFrameLayout;

public class PublishCommentModule extends AbstractPlayModule {
    private FSEditText mInputComment;
    private TextView mPublishComment;
    private TextView mCommentTextNum;
    private WindowManager mWindowManager;
    private WindowFrameLayout mWindowLayout;
    /**
     * Set true when message 1 focuses the input and false when message 0 hides it; isShowComment()
     * reads it.
     */
    private boolean mIsShowComment = false;
    private OnPublishCommentHandler mOnPublishCommentHandler;
    private OnCommonEventLisener onCommonEventLisener;
    /**
     * Target id passed to reportComment together with mType; both are set by show() and stay null
     * until show() has run.
     */
    private String mId;
    private String mType;

    private String mIdType;

    public String getmType() {
        return mType;
    }

    /**
     * Draft text, loaded from the "comments" preference when the module is created, replaced on
     * every edit by mTextWatcher, written back by message 0, and cleared to an empty string after
     * a successful publish.
     */
    private String mUserComment = FSPreference.instance().getString("comments", "");

    public PublishCommentModule(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // The cancel button and the view with id comment_frame both close the input and then tell
        // the listener through onCancel.
        if (v.getId() == R.id.cancel_comment_publish || v.getId() == R.id.comment_frame) {
            cancelPublishComment();
            if (onCommonEventLisener != null) {
                onCommonEventLisener.onCancel();
            }
        } else if (v.getId() == R.id.publish_comment) {
            publishComment();
        }
    }

    private void cancelPublishComment() {
        // What 0 selects the hide branch of mViewHandler; sending it defers the work to a later
        // pass of the handler's looper instead of running it inside the caller.
        Message msg = mViewHandler.obtainMessage(0);
        mViewHandler.sendMessage(msg);
    }

    public void publishComment() {
        // Checks run in order: longer than 500 characters, then blank after trimming; either one
        // shows a toast and returns with the window still open and nothing sent. Example: 501
        // characters fails the first check, three spaces fail the second.
        if (mInputComment.getText().toString().length() > 500) {
            ToastUtils.toast(getActivity(), R.string.player_comment_too_long);
            return;
        }
        if (mInputComment.getText().toString().trim().equals("")) {
            ToastUtils.toast(getActivity(), R.string.player_commont_empty);
            return;
        }
        // A logged-in user gets the window closed first, then a "comment" credit report and the
        // comment request; without a login only the login screen opens.
        if (FSUser.getInstance().isLogin()) {
            cancelPublishComment();
            if (FSUser.getInstance().getUserInfo() != null) {
                FSUser.getInstance().getUserInfo().getUser_id();
                FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "comment",
                        FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
            } else {
                // With no user info the credit report is still sent, with an empty id and token.
                FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "comment", "", "");
            }

            // User id and token fall back to empty strings when there is no user info, the same as
            // the credit report above.
            VMIS.instance().reportComment(mType, mId, mInputComment.getText().toString(),
                    FSUser.getInstance().getUserInfo() != null ? FSUser.getInstance().getUserInfo().getUser_id() : "",
                    FSUser.getInstance().getUserInfo() != null ? FSUser.getInstance().getUserInfo().getToken() : "",
                    new FSSubscriber<CommentEntityBase>() {
                        @Override
                        public void onSuccess(CommentEntityBase commentEntityBase) {
                            if (mOnPublishCommentHandler != null) {
                                // Both listeners get the text read from the field when the
                                // response arrives, not a copy taken when the request was sent.
                                mOnPublishCommentHandler.onPublish(mInputComment.getText().toString());
                            }
                            if (onCommonEventLisener != null)
                                onCommonEventLisener.onCommonSuccess(mInputComment.getText().toString());
                            // Clearing the stored draft means the next show() starts with an empty
                            // field and the default publish color.
                            mUserComment = "";
                            FSPreference.instance().putString("comments", mUserComment);
                            ToastUtil.show(getActivity(), R.string.player_comment_publish);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // On failure the draft in mUserComment and in the preference is kept,
                            // so the next show() restores the same text.
                            ToastUtil.show(getActivity(), R.string.player_comment_publish_failed);
                            if (onCommonEventLisener != null)
                                onCommonEventLisener.OnCommonFail();
                        }
                    });
        } else {
            LoginActivity.start(getActivity());
        }
    }

    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit updates the draft in memory only; it reaches the preference when message 0
            // runs.
            mUserComment = s.toString();
            if (null == mUserComment) {
                return;
            }

            // Remaining-character counter is 500 minus the current length, e.g. 120 characters
            // shows 380; past 500 it goes negative, and publishComment rejects that length.
            int b = mUserComment.length();
            if (mCommentTextNum != null)
                mCommentTextNum.setText((500 - b) + "");

            // The publish label only changes color between empty and non-empty text; clicks are
            // still handled by publishComment's own checks.
            if (b > 0) {
                mPublishComment.setTextColor(getActivity().getResources().getColor
                        (R.color.player_comment_publish_normal_text_color));
            } else {
                mPublishComment.setTextColor(getActivity().getResources().getColor
                        (R.color.player_comment_publish_default_text_color));
            }
        }
    };

    // what == 0 hides the input window and saves the draft, what == 1 focuses the input and shows the keyboard
    @SuppressLint("HandlerLeak")
    private Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mInputComment != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden with the field's window token before the overlay is
                    // removed further down.
                    imm.hideSoftInputFromWindow(mInputComment.getWindowToken(), 0);
                    mIsShowComment = false;
                    String tempHideStr = mInputComment.getText().toString();
                    if (tempHideStr != null) {
                        if (onCommonEventLisener != null) {
                            onCommonEventLisener.onHidecomment(tempHideStr);
                        }
                        // Saves mUserComment, which mTextWatcher keeps equal to the field text, so
                        // the draft outlives the removed overlay.
                        FSPreference.instance().putString("comments", mUserComment);
                    }
                }

                // Nulling mWindowLayout makes a repeated message 0 skip removal, since removeView
                // on a view that is no longer attached throws.
                if (mWindowManager != null && mWindowLayout != null) {
                    mWindowManager.removeView(mWindowLayout);
                    mWindowLayout = null;
                }
            } else if (msg.what == 1) {
                // The field is made focusable and focused before showSoftInput, which raises the
                // keyboard for the focused view.
                mInputComment.setFocusable(true);
                mInputComment.setFocusableInTouchMode(true);
                mInputComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputComment, 0);
                mIsShowComment = true;
            }
        }

    };

    /**
     * Each call inflates and adds a new overlay and rebinds every view field to it; message 0
     * removes only the one held in mWindowLayout.
     */
    public void show(String id, String idType, String type) {
        mId = id;
        mType = type;
        mIdType = idType;

        mWindowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.format = PixelFormat.RGBA_8888;
        // Anchored bottom-left at offset 0,0 with MATCH_PARENT width and height, so the overlay
        // covers the whole activity window.
        windowLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        windowLayoutParams.x = 0;
        windowLayoutParams.y = 0;
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowLayout = (WindowFrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout
                .view_player_comment_input, null);
        mWindowLayout.setViewHandler(mViewHandler);
        mWindowLayout.setOnClickListener(this);
        mCommentTextNum = (TextView) mWindowLayout.findViewById(R.id.comment_input_limit);
        TextView cancelPublish = (TextView) mWindowLayout.findViewById(R.id.cancel_comment_publish);
        mPublishComment = (TextView) mWindowLayout.findViewById(R.id.publish_comment);
        mInputComment = (FSEditText) mWindowLayout.findViewById(R.id.comment_input_editview);
        mInputComment.setViewHandler(mViewHandler);
        // Restores a saved draft: text, caret at the end, counter and the active publish color.
        // Example: a 20-character draft shows 480.
        if (!TextUtils.isEmpty(mUserComment)) {
            int b = mUserComment.length();
            mInputComment.setText(mUserComment);
            mInputComment.setSelection(mUserComment.length());
            mCommentTextNum.setText((500 - b) + "");
            mPublishComment.setTextColor(getActivity().getResources().getColor(R.color
                    .player_comment_publish_normal_text_color));
        }
        // The watcher is attached after the draft is restored, so the setText above does not run
        // it.
        mInputComment.addTextChangedListener(mTextWatcher);
        cancelPublish.setOnClickListener(this);
        mPublishComment.setOnClickListener(this);
        // For a finishing activity nothing is added and no focus message is posted, so
        // mIsShowComment stays as it was.
        if (!getActivity().isFinishing()) {
            mWindowManager.addView(mWindowLayout, windowLayoutParams);

            Message msg = mViewHandler.obtainMessage(1);
            // Focus and keyboard are requested 100 ms after addView, on a later looper pass than
            // the one that added the window.
            mViewHandler.sendMessageDelayed(msg, 100);
        }
    }

    public void setmOnPublishCommentHandler(OnPublishCommentHandler mOnPublishCommentHandler) {
        this.mOnPublishCommentHandler = mOnPublishCommentHandler;
    }

    @Override
    public void onDestroy() {

    }

    public void hide() {
        cancelPublishComment();
    }

    public boolean isShowComment() {
        return mIsShowComment;
    }

    public interface OnPublishCommentHandler {
        public void onPublish(String comment);
    }

    /**
     * Posts message 1 to focus the current field and show the keyboard; it needs show() to have
     * set mInputComment and does not add the overlay again.
     */
    public void showPublishComment() {
        Message msg = mViewHandler.obtainMessage(1);
        mViewHandler.sendMessage(msg);
    }

    public void setOnCommonEventLisener(OnCommonEventLisener onCommonEventLisener) {
        this.onCommonEventLisener = onCommonEventLisener;
    }

    public interface OnCommonEventLisener {
        public void onCommonSuccess(String comment);

        public void OnCommonFail();

        public void onHidecomment(String comment);

        public void onCancel();
    }
}
