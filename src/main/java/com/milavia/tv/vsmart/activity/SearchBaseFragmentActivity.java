/*
 * Abstract base for search screens that builds a header with a back icon, a search box and a
 * delete button, and routes searches through an IChangeFragmentListener. Pressing Enter calls the
 * subclass hook hasDoSearch and then doSearch. doSearch checks the network and the content, falls
 * back to a non-default hint when the box is empty, records history and asks the listener to show
 * results. The delete button clears the box and asks the listener for the default fragment.
 * SearchTextWatcher keeps the delete button's visibility in step with the text.
 */
package com.milavia.tv.vsmart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.milavia.tv.fscommon.log.FSLogger;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.SearchBaseFragment;
import com.milavia.tv.vsmart.fragment.SearchResultFragment;

public abstract class SearchBaseFragmentActivity extends BaseFragmentActivity {

    /**
     * Prefix for the action log messages written by the header's listeners.
     */
    public static String CLASS_ACTION = "搜索首页";

    LayoutInflater inflater;
    protected View mHeaderView;
    protected ImageView mSearchBackView;
    protected EditText mSearchBox;
    protected ImageView mDeleteView;/* 删除按钮 */
    /**
     * Null until setChangeFragmentListener is called; every use checks for null first, so searches
     * and clears switch no fragment until then.
     */
    protected SearchBaseFragment.IChangeFragmentListener mChangeFragmentListener = null;
    private Handler mHandler = null;
    protected SearchBaseFragment mCurrentFragment = null;
    protected SearchTextWatcher mSearchTextWatcher = new SearchTextWatcher();

    /**
     * Stores the listener that doSearch and the delete button use to switch fragments.
     */
    public void setChangeFragmentListener(SearchBaseFragment.IChangeFragmentListener changeFragmentListener, Context context) {
        mChangeFragmentListener = changeFragmentListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header is inflated and wired before super.onCreate runs, so its views already exist
        // at that point.
        inflater = LayoutInflater.from(this);
        mHeaderView = inflater.inflate(R.layout.search_subscription_header, null);
        initHeaderView();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Drops pending messages with what 100 if a handler exists, and releases the fragment
        // reference.
        if (mHandler != null) {
            mHandler.removeMessages(100);
        }
        if (mCurrentFragment != null) {
            mCurrentFragment = null;
        }
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private void initHeaderView() {
        mSearchBackView = (ImageView) mHeaderView.findViewById(R.id.search_subscription_back_img);
        mSearchBox = (EditText) mHeaderView.findViewById(R.id.search_subscription_edittext);
        mDeleteView = (ImageView) mHeaderView.findViewById(R.id.search_delete_text);
        mDeleteView.setVisibility(View.INVISIBLE);
        mSearchBox.addTextChangedListener(mSearchTextWatcher);
        mSearchBox.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_DOWN. With text present and no network it shows a toast and
                // returns before the history list is shown. Every path returns false so the
                // EditText still handles the touch for focus and cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String content = mSearchBox.getText().toString().trim();
                    FSLogger.instance().logi(FSLogger.LT.ACTION, CLASS_ACTION + "->输入框点击");
                    if (!TextUtils.isEmpty(content)) {
                        mDeleteView.setVisibility(View.VISIBLE);
                        if (!FSDevice.Network.isAvailable(SearchBaseFragmentActivity.this)) {
                            Toast.makeText(SearchBaseFragmentActivity.this,
                                    R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    } else {
                        mDeleteView.setVisibility(View.INVISIBLE);
                        mSearchBox.getHint().toString().trim();
                    }
                    if (mCurrentFragment != null) {
                        mCurrentFragment.showHistoryListView();
                    }
                }
                return false;
            }
        });
        mSearchBox.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_DOWN only, so one key press runs one search, and returns true so
                // the key is consumed. The text is read after doSearch, so a hint-based search is
                // reported too: with an empty box and hint "news", doSearch sets the text to
                // "news" and "news" is reported.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hasDoSearch();
                    doSearch();
                    String content = mSearchBox.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        STAT.instance().reportEvent("search", "Keyword", content, "", "", FSVPlusApp.mFSVPlusApp);
                    }
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String content = mSearchBox.getText().toString().trim();
                    // Trimmed length 1 means this delete will empty the box (e.g. " a" trims to
                    // "a"), so the delete button is hidden and the default hint restored.
                    // Returning false lets the EditText carry out the deletion.
                    if (content.length() == 1) {
                        mDeleteView.setVisibility(View.INVISIBLE);
                        mSearchBox.setHint(getResources().getString(R.string.search_text));

                    }
                    return false;
                } else {
                    return false;
                }
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FSLogger.instance().logi(FSLogger.LT.ACTION, CLASS_ACTION + "->删除按钮点击");
                // setText("") also triggers SearchTextWatcher, which hides the delete button as
                // well.
                mSearchBox.setText("");
                mSearchBox.setHint(getResources().getString(R.string.search_text));
                if (mChangeFragmentListener != null) {
                    mChangeFragmentListener.changeToDefaultFragment();
                }
                mDeleteView.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Stops with a toast when offline, or when both the text and the hint are empty after
     * trimming. Otherwise it hides the keyboard, settles the query, stores it in history and asks
     * the listener to show results.
     */
    protected void doSearch() {
        if (!FSDevice.Network.isAvailable(this)) {
            Toast.makeText(this, R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
            return;
        }
        String content = mSearchBox.getText().toString().trim();
        String hint = mSearchBox.getHint().toString().trim();

        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(hint)) {
            Toast.makeText(this, R.string.search_text_no_content, Toast.LENGTH_SHORT).show();
            return;
        }

        closeSoftInputMethod();

        if (TextUtils.isEmpty(content)) {
            // An empty box whose hint is still the default prompt has nothing to search, so it
            // shows a toast and stops.
            if (getResources().getString(R.string.search_text).equals(hint)) {
                Toast.makeText(this, R.string.search_text_no_content, Toast.LENGTH_SHORT).show();
                return;
            }
            // The watcher is detached while the hint is copied into the box, so it does not run
            // for this change of text. For example, hint "news" becomes the text "news" with the
            // cursor at position 4 and an empty hint.
            mSearchBox.removeTextChangedListener(mSearchTextWatcher);
            content = hint;
            mSearchBox.setText(content);
            mSearchBox.setSelection(content.length());
            mSearchBox.setHint("");
            mSearchBox.addTextChangedListener(mSearchTextWatcher);
        }

        FSLogger.instance().logi(FSLogger.LT.ACTION, CLASS_ACTION + "->点击搜索->search content = " + content);
        SearchResultFragment.insertHistory(content);
        if (mChangeFragmentListener != null) {
            mChangeFragmentListener.changeToSearchResultFragment(content);
        }

    }

    /**
     * Subclass hook run on Enter just before doSearch, even when doSearch then stops early.
     */
    public abstract void hasDoSearch();

    protected void closeSoftInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
        inputMethodManager.hideSoftInputFromWindow(mSearchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s == null) {
                return;
            }

            // Trimming makes whitespace-only text count as empty, which hides the delete button.
            String content = s.toString().trim();
            if (mDeleteView != null) {
                mDeleteView.setVisibility(TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
            }

            if (TextUtils.isEmpty(content)) {
                return;
            }

            // Only warns; no search is started from text changes.
            if (!FSDevice.Network.isAvailable(SearchBaseFragmentActivity.this)) {
                Toast.makeText(SearchBaseFragmentActivity.this,
                        R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
                return;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
