/*
 * Hosts the search screen and swaps between three fragments (default, result and no-result) inside
 * R.id.fragment_container as they request it through one shared listener. The default fragment
 * shows hot words fetched once through VMIS and kept in the static mHotWordList. That list acts as
 * a cache across instances until onDestroy clears it. The search box, header, back view and
 * current-fragment reference come from the base activity. mCurrentFragment is always updated
 * before each replace, so hasDoSearch and the result path can tell which page the user was on.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.log.FSLogger;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotwordEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotwordListEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.SearchBaseFragment;
import com.milavia.tv.vsmart.fragment.SearchDefaultFragment;
import com.milavia.tv.vsmart.fragment.SearchNoResultFragment;
import com.milavia.tv.vsmart.fragment.SearchResultFragment;
import com.milavia.tv.vsmart.utils.FragmentManagerUtils;
import com.milavia.tv.vsmart.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentActivity extends SearchBaseFragmentActivity {
    private static String TAG = "SearchFragmentActivity";
    private FragmentManager mFragmentManager;
    /**
     * Set in onDestroy and checked in onBackPressed, so a back press arriving after destruction
     * does nothing.
     */
    private boolean mDestroyed = false;
    private String mReportFr;
    public static final String KEY_WORD = "KEY_WORD";
    /**
     * True only while a hot-word request is in flight; both callbacks reset it, so a failed
     * request can be retried by the next getHotWords call.
     */
    private boolean isRequestingChannels;

    private FSSubscriber<VMISHotwordListEntity> mThemeSubscribe;
    private SearchDefaultFragment mSearchDefaultFragment;
    private SearchResultFragment mSearchResultFragment;
    private SearchNoResultFragment mSearchNoResultFragment;
    /**
     * Static, so it outlives one activity instance and lets getHotWords skip the network when it
     * is non-empty; onDestroy clears and nulls it so the next instance fetches again.
     */
    public static List<VMISHotwordEntity> mHotWordList = new ArrayList<>();

    /**
     * One instance is given to the base activity and to every new fragment, and routes their
     * page-change requests to the show methods below.
     */
    private ChangeFragmentListenerImpl mChangeFragmentListenerImpl = new ChangeFragmentListenerImpl();


    /**
     * The "reportFr" extra is read in onCreate into mReportFr and handed to each default fragment.
     */
    public static void start(Context context, final String s) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        intent.putExtra("reportFr", s);
        context.startActivity(intent);
    }
    /**
     * Adds no extras, so mReportFr is null in onCreate and the default fragment receives null.
     */
    public static void start(Context context,final List<String> hotWordList) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        context.startActivity(intent);
    }

    @NonNull
    private FSSubscriber<VMISHotwordListEntity> getSubscriber() {
        if (mThemeSubscribe != null) {
            mThemeSubscribe.unsubscribe();
        }
        mThemeSubscribe = new FSSubscriber<VMISHotwordListEntity>() {
            @Override
            public void onSuccess(VMISHotwordListEntity vmisHotwordListEntity) {
                isRequestingChannels = false;
                List<VMISHotwordEntity> list = vmisHotwordListEntity.getData();
                // Replaces the shared cache; if getData returns null, the cache becomes null and
                // the next getHotWords call requests again.
                mHotWordList = list;
                // The default fragment is nulled in onDestroy and replaced on every switch back to
                // it, so only the current one, if any, is told.
                if (mSearchDefaultFragment != null) {
                    mSearchDefaultFragment.loadSuccess(list);
                }
            }

            @Override
            public void onFailed(Throwable exception) {
                isRequestingChannels = false;
                if (mSearchDefaultFragment != null) {
                    mSearchDefaultFragment.loadFailed();
                }
            }
        };
        return mThemeSubscribe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_main_activity);
        setChangeFragmentListener(mChangeFragmentListenerImpl,this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.search_header);
        getHotWords();
        layout.addView(mHeaderView);
        mSearchBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FSLogger.instance().logi(FSLogger.LT.ACTION, CLASS_ACTION + "->点击返回按钮退出搜索");
                onBackPressed();
            }
        });
        // Both the fragment manager and mReportFr must be set before showDefaultSearchFragment,
        // which uses them.
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        mReportFr = intent.getStringExtra("reportFr");
        showDefaultSearchFragment();
    }


    @Override
    protected void onDestroy() {
        FSLogcat.e(TAG, TAG + "-->onDestroy()----->");
        // Set first so that any back press during teardown is ignored.
        mDestroyed = true;
        if (mThemeSubscribe != null) {
            mThemeSubscribe.unsubscribe();
        }
        // The watcher is detached from the search box and dropped so it no longer fires on a
        // destroyed activity.
        if (mSearchBox != null && mSearchTextWatcher != null) {
            mSearchBox.removeTextChangedListener(mSearchTextWatcher);
            mSearchTextWatcher = null;
        }
        if (mHotWordList != null) {
            mHotWordList.clear();
            mHotWordList = null;
        }
        if (mChangeFragmentListenerImpl != null) {
            mChangeFragmentListenerImpl = null;
        }
        if (mSearchDefaultFragment != null) {
            mSearchDefaultFragment = null;
        }
        if (mSearchResultFragment != null) {
            mSearchResultFragment = null;
        }
        if (mSearchNoResultFragment != null) {
            mSearchNoResultFragment = null;
        }
        super.onDestroy();
        // Runs only after super.onDestroy has finished the base teardown.
        ViewUtil.fixInputMethodManagerLeak(this);
    }

    @Override
    public void hasDoSearch() {
        // With no current fragment yet, the static fr value is left as it was.
        if (mCurrentFragment == null) {
            return;
        }
        // Records the page the search came from: "result" when the results fragment was showing,
        // otherwise "search".
        if (SearchResultFragment.class.isInstance(mCurrentFragment)) {
            SearchNoResultFragment.fr = "result";
        } else {
            SearchNoResultFragment.fr = "search";
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the given slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    public void onBackPressed() {
        if (mDestroyed) {
            return;
        }
        closeSoftInputMethod();
        FSLogger.instance().logi(FSLogger.LT.ACTION, CLASS_ACTION + "->点击返回物理键退出搜索");
        finish();
    }

    /**
     * Returns true only when a fragment tagged with SearchResultFragment's class name exists and
     * is visible, in which case it also switches back to the default page; otherwise returns false
     * with no change.
     */
    private boolean JumpToDefaultSearchFragment() {
        boolean ret = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getName());

        if (fragment != null) {
            if (fragment.isVisible()) {
                ret = true;
                showDefaultSearchFragment();
            }
        }
        return ret;
    }

    private void showDefaultSearchFragment() {
        // A new fragment is built on every switch, so any hot words it shows come from the
        // loadSuccess or loadFailed calls it receives.
        mSearchDefaultFragment = new SearchDefaultFragment();
        mSearchDefaultFragment.SetReportFr(mReportFr);
        mCurrentFragment = mSearchDefaultFragment;
        mSearchDefaultFragment.setChangeFragmentListener(mChangeFragmentListenerImpl);
        FragmentManagerUtils.replaceFragment(mFragmentManager, R.id.fragment_container, mSearchDefaultFragment, false);
    }

    /**
     * Null or empty keywords are ignored, leaving the current page and search box unchanged.
     */
    private void showSearchResultFragment(final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // The watcher is detached while the text is set from code so the change does not look like
        // user typing. It is attached again afterwards.
        mSearchBox.removeTextChangedListener(mSearchTextWatcher);
        mSearchBox.setText(s);
        // Places the cursor after the last character, e.g. "abc" puts it at index 3.
        mSearchBox.setSelection(s.length());
        mSearchBox.setHint("");
        mDeleteView.setVisibility(View.VISIBLE);
        mSearchBox.addTextChangedListener(mSearchTextWatcher);
        // Checked before mCurrentFragment is reassigned below, so reportPage is true only when
        // moving from one result page to another.
        if (SearchResultFragment.class.isInstance(mCurrentFragment)) {
            SearchResultFragment.reportPage = true;
        } else {
            SearchResultFragment.reportPage = false;
        }
        mSearchResultFragment = new SearchResultFragment();
        mCurrentFragment = mSearchResultFragment;
        Bundle data = new Bundle();
        // The fragment reads the keyword from its arguments under KEY_WORD.
        data.putString(KEY_WORD, s);
        mSearchResultFragment.setArguments(data);
        mSearchResultFragment.setChangeFragmentListener(mChangeFragmentListenerImpl);
        FragmentManagerUtils.replaceFragment(mFragmentManager, R.id.fragment_container, mSearchResultFragment, false);
    }

    private void showSearchNoResultFragment(final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Unlike the result path, the search box text is left untouched.
        mSearchNoResultFragment = new SearchNoResultFragment();
        mCurrentFragment = mSearchNoResultFragment;
        Bundle data = new Bundle();
        data.putString(KEY_WORD, s);
        mSearchNoResultFragment.setArguments(data);
        mSearchNoResultFragment.setChangeFragmentListener(mChangeFragmentListenerImpl);
        FragmentManagerUtils.replaceFragment(mFragmentManager, R.id.fragment_container, mSearchNoResultFragment, false);
    }

    public void getHotWords() {
        // A non-empty cache means no request; a null or empty cache falls through.
        if (mHotWordList != null && mHotWordList.size() > 0) {
            return;
        }
        // Prevents a second concurrent request while one is pending.
        if (isRequestingChannels) {
            return;
        }
        isRequestingChannels = true;
        VMIS.instance().getNewHotwordList(getSubscriber());
    }

    private class ChangeFragmentListenerImpl implements SearchBaseFragment.IChangeFragmentListener {
        @Override
        public void changeToDefaultFragment() {
            showDefaultSearchFragment();
        }

        @Override
        public void changeToSearchResultFragment(String s) {
            showSearchResultFragment(s);
        }

        @Override
        public void changeToSearchNoResultFragment(String s) {
            showSearchNoResultFragment(s);
        }
    }
}
