/*
 * Collects a problem description and an optional contact and submits them as feedback, offering up
 * to three hot-issue choices alongside. initView gathers the three radio buttons in display order
 * and an empty issue list. When a CallbackIssueQuery gets results, the first buttons take
 * truncated titles and mIssues is filled, so mIssues index i matches button i. Checking a button
 * uses that index to toast the issue's reproduce hint. Submitting needs network and a non-empty
 * description before calling the feedback service, and finish plays a slide-out that mirrors the
 * one start uses.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.rest.PU;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.utils.FSPageReporter;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "FeedbackActivity";

    private EditText mProblemDescription;
    private EditText mContactWay;
    private Button mSubmitButton;
    private ImageView mBackView;
    private RadioGroup mIssueGroup;
    private ArrayList<RadioButton> mIssueButtons; // item order is the display order
    private ArrayList<FSLogcat.Issue> mIssues;

    /**
     * Button titles are cut to 10 characters and toast hints to 20.
     */
    private static final int MAX_ISSUE_UI_TITLE_LEN = 10;
    private static final int MAX_ISSUE_UI_HINT_LEN = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        initView();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FSPageReporter reporter = new FSPageReporter();
        reporter.repotrPage("feedback","",FSVPlusApp.mFSVPlusApp);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callback for an issue query; it shows or hides the hot-issue buttons and keeps mIssues in
     * step with them.
     */
    private class CallbackIssueQuery implements FSLogcat.IssuesCallback {
        @Override
        public void onSuccess(ArrayList<FSLogcat.Issue> results) {
            if (results == null) {
                return; // should not happen
            }

            TextView hint = (TextView) findViewById(R.id.hotissues_prompt);

            int num_results = results.size();
            // Shows at most as many issues as there are buttons: 5 results with 3 buttons shows 3,
            // while 2 results shows two buttons and hides the third.
            int display_num = Math.min(num_results, mIssueButtons.size());
            // Zero results hide the prompt and the whole group and return before mIssues is
            // cleared, so an earlier list stays.
            if (display_num <= 0) {
                hint.setVisibility(View.GONE);
                mIssueGroup.setVisibility(View.GONE);
                return;
            }

            hint.setVisibility(View.VISIBLE);
            mIssueGroup.setVisibility(View.VISIBLE);

            mIssues.clear();
            for (int i = 0, n = mIssueButtons.size(); i < n; i++) {
                RadioButton button = mIssueButtons.get(i);
                if (i < display_num) {
                    FSLogcat.Issue issue = results.get(i);
                    String title = issue.getTitle();
                    // A 14-character title keeps its first 10 characters; titles of 10 or fewer
                    // pass unchanged.
                    if (title.length() > MAX_ISSUE_UI_TITLE_LEN) {
                        title = title.substring(0, MAX_ISSUE_UI_TITLE_LEN);
                    }
                    button.setText(title);
                    button.setVisibility(View.VISIBLE);
                    mIssues.add(issue);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(String errmsg) {
            // Failure hides every button, the group and the prompt and empties mIssues, so
            // onCheckedChanged finds no issue to show.
            for (RadioButton button : mIssueButtons) {
                button.setVisibility(View.GONE);
            }
            mIssueGroup.setVisibility(View.GONE);
            mIssues.clear();

            TextView hint = (TextView) findViewById(R.id.hotissues_prompt);
            hint.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Covers a check event that arrives before initView has built the button list.
        if (mIssueButtons == null) {
            return;
        }

        // The checked id is matched to a button position, which is also the index into mIssues; a
        // button with no matching issue logs an error and shows nothing.
        for (int i = 0; i < mIssueButtons.size(); i++) {
            if (checkedId == mIssueButtons.get(i).getId()) {
                if (i >= mIssues.size()) {
                    FSLogcat.e(TAG, "issues title num less than radio buttons num");
                    return;
                }
                String hint = mIssues.get(i).getReproducePrompt();
                // A non-empty hint is cut to 20 characters and shown briefly; a null or empty one
                // shows the generic feedback hint for longer.
                if (hint != null && !hint.isEmpty()) {
                    if (hint.length() > MAX_ISSUE_UI_HINT_LEN) {
                        hint = hint.substring(0, MAX_ISSUE_UI_HINT_LEN);
                    }
                    Toast.makeText(FeedbackActivity.this, hint, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.feedback_issues_hint, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        TextView title_view = (TextView) findViewById(R.id.title_view);
        title_view.setText(R.string.feedback);
        mProblemDescription = (EditText) findViewById(R.id.feedback_problem_content);
        mContactWay = (EditText) findViewById(R.id.feedback_contact_edit);
        mSubmitButton = (Button) findViewById(R.id.feedback_submit_btn);
        mBackView = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setVisibility(View.GONE);
        {
            mIssueGroup = (RadioGroup) findViewById(R.id.hotissues_options);
            mIssueButtons = new ArrayList<>();
            mIssueButtons.add((RadioButton) findViewById(R.id.hotissues_option_1));
            mIssueButtons.add((RadioButton) findViewById(R.id.hotissues_option_2));
            mIssueButtons.add((RadioButton) findViewById(R.id.hotissues_option_3));
            mIssues = new ArrayList<>();
        }
    }

    /**
     * 注册监听器
     */
    private void setListeners() {
        mBackView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mIssueGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 提交反馈内容
     */
    private void submitFeedBackContent() {
        // Without network a prompt shows and nothing is sent; a blank or whitespace-only
        // description stops with its own prompt.
        if (!FSDevice.Network.isAvailable(FeedbackActivity.this)) {
            Toast.makeText(FeedbackActivity.this, R.string.check_net_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String problemDescription = mProblemDescription.getText()
                    .toString().trim();
            if (TextUtils.isEmpty(problemDescription)) {
                Toast.makeText(this, R.string.feedbback_question_description,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The contact is trimmed but may be empty; only the description is required.
            String contactWay = mContactWay.getText().toString().trim();
            PU.instance().reportFeedback(FeedbackActivity.this, contactWay, problemDescription, new FSSubscriber() {
                @Override
                public void onSuccess(EntityBase data) {
                    // On success the fields are cleared, the keyboard hidden and the screen
                    // closed; on failure only a toast shows, so the input stays for a retry.
                    clearEditText();
                    Toast.makeText(FeedbackActivity.this, R.string.submitsuccess,
                            Toast.LENGTH_SHORT).show();
                    dismissSoftInput();
                    finish();
                }

                @Override
                public void onFailed(Throwable e) {
                    Toast.makeText(FeedbackActivity.this, R.string.submitfail,
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while reading input or starting the request are only logged.
            FSLogcat.e(TAG, "error:", e);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                dismissSoftInput();
                finish();
                break;
            case R.id.feedback_submit_btn:
                submitFeedBackContent();
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void dismissSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and logged instead of crashing.
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            FSLogcat.e(TAG, "error:", e);
        }
    }

    private void clearEditText() {
        mProblemDescription.setText("");
        mContactWay.setText("");
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
        // The enter animation is set right after startActivity on the launching activity; finish
        // applies the reverse pair when leaving.
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
}
