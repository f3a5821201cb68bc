/*
 * Default search page with a hot-word list and up to five recent searches. Hot words come from a
 * static cache on SearchFragmentActivity when the view is built, or later through loadSuccess or
 * loadFailed, which may arrive before the view exists, hence the null checks on views. A hot-word
 * tap reports an event and goes to search(), which records history through SearchResultFragment
 * and asks the listener for the result page. The history adapter is given this fragment as its
 * SearchBaseFragment.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.entity.FSBaseEntity;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotwordEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.SearchFragmentActivity;
import com.milavia.tv.vsmart.adapter.SearchAdapter;
import com.milavia.tv.vsmart.adapter.SearchHotWordAdapter;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.FSListView;
import com.milavia.tv.vsmart.widget.RoundRectangleDialog;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索默认页: 热词与搜索历史。热词由 SearchFragmentActivity 请求后经 loadSuccess/loadFailed 送来，
 * 已缓存的热词在建视图时直接取用。
 */
public class SearchDefaultFragment extends SearchBaseFragment {
    /**
     * Only the shown list is cut to this count; the stored history is left as it is.
     */
    private static final int HISTORY_MAX_COUNT = 5;

    /**
     * Source tag sent with hot-word click events; SetReportFr turns null into an empty string, so
     * this is never null.
     */
    private String mReportFr = "";
    /**
     * Null until onCreateView takes the activity cache or loadSuccess delivers a list.
     */
    private List<VMISHotwordEntity> mHotWords;
    private FSListView mHotWordListView;
    private FSListView mHistoryListView;
    private TextView mClearHistoryTextView;
    private VPlusLoadingView mLoadingView;
    private RoundRectangleDialog mClearDialog;

    public void SetReportFr(String fr) {
        mReportFr = fr == null ? "" : fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_default_fragment, container, false);
        mHotWordListView = (FSListView) view.findViewById(R.id.search_hot_word_list);
        mHistoryListView = (FSListView) view.findViewById(R.id.search_history_list);
        mClearHistoryTextView = (TextView) view.findViewById(R.id.search_clear_history);
        mLoadingView = (VPlusLoadingView) view.findViewById(R.id.loading);
        mHotWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter was filled with the VMISHotwordEntity list as TextAd items, so this
                // cast matches what showHotWords put in.
                String word = ((FSBaseEntity.TextAd) parent.getAdapter().getItem(position)).getTextContext();
                // Reported before search(), so the event is sent even when search rejects the word
                // or finds no network.
                STAT.instance().reportEvent("search", "hotword", word, mReportFr, "", FSVPlusApp.mFSVPlusApp);
                search(word);
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // Shows the spinner and asks the activity to fetch again; the answer comes back
                // through loadSuccess or loadFailed.
                mLoadingView.show(VPlusLoadingView.Type.LOADING);
                ((SearchFragmentActivity) getActivity()).getHotWords();
            }

            @Override
            public void option() {
            }
        });
        mClearHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap; only the OK button clears history, and any
                // button closes the dialog.
                mClearDialog = new RoundRectangleDialog(getContext(), R.style.RoundRectangleDialog, new RoundRectangleDialog.LeaveDialogListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_dlg_multi_ok) {
                            clearHistory();
                        }
                        mClearDialog.dismiss();
                    }
                });
                mClearDialog.show();
                mClearDialog.setCanceledOnTouchOutside(true);
            }
        });
        // Keeps words already delivered by loadSuccess and falls back to the activity's static
        // cache only when none have arrived.
        if (mHotWords == null) {
            mHotWords = SearchFragmentActivity.mHotWordList;
        }
        // A missing or empty list shows the loading state and waits for loadSuccess or loadFailed.
        if (mHotWords != null && mHotWords.size() > 0) {
            showHotWords();
        } else {
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }
        showHistoryListView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new FSPageReporter().repotrPage("search", "", FSVPlusApp.mFSVPlusApp);
    }

    /**
     * May run before the view exists; the list is then kept and shown by onCreateView.
     */
    public void loadSuccess(List<VMISHotwordEntity> hotWords) {
        mHotWords = hotWords;
        if (mHotWordListView != null) {
            showHotWords();
        }
    }

    /**
     * Does nothing before onCreateView has found the loading view.
     */
    public void loadFailed() {
        if (mLoadingView != null) {
            mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
        }
    }

    /**
     * Hides the loading view and builds a new adapter from a copy of mHotWords, so the shown
     * adapter does not share that list.
     */
    private void showHotWords() {
        mLoadingView.show(VPlusLoadingView.Type.GONE);
        List<FSBaseEntity.TextAd> items = new ArrayList<FSBaseEntity.TextAd>();
        if (mHotWords != null) {
            items.addAll(mHotWords);
        }
        mHotWordListView.setAdapter(new SearchHotWordAdapter(getContext(), items));
    }

    @Override
    public void showHistoryListView() {
        // Can be called before the view exists, for example through clearHistory; without views
        // there is nothing to update.
        if (mHistoryListView == null) {
            return;
        }
        ArrayList<String> history = SearchResultFragment.getHistoryList();
        // Example: seven stored searches show the first five; the subList is copied so the adapter
        // does not hold a view over the full list.
        if (history.size() > HISTORY_MAX_COUNT) {
            history = new ArrayList<String>(history.subList(0, HISTORY_MAX_COUNT));
        }
        SearchAdapter adapter = new SearchAdapter(getContext(), history, R.layout.history_list_item);
        adapter.setSearchBaseFragment(this);
        mHistoryListView.setAdapter(adapter);
        // The list and the clear button are hidden together when there is no history.
        int visibility = history.isEmpty() ? View.GONE : View.VISIBLE;
        mHistoryListView.setVisibility(visibility);
        mClearHistoryTextView.setVisibility(visibility);
    }

    @Override
    public void clearHistory() {
        // Overwrites the history preference with an empty string, then rebuilds the list from
        // SearchResultFragment.getHistoryList().
        FSPreference.instance().putString(FSPreference.PrefID.PREF_SEARCH_HISTORY, "");
        showHistoryListView();
    }

    @Override
    public void search(String word) {
        // The keyboard closes even when the word is rejected below.
        closeSoftInputMethod();
        // Null, empty and whitespace-only words stop here with a toast and are not recorded.
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
            Toast.makeText(getContext(), R.string.search_text_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // History is recorded before the network check, so a search made offline still appears in
        // the history list.
        SearchResultFragment.insertHistory(word);
        if (!FSDevice.Network.isAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
            return;
        }
        // Without a listener the word is recorded but the page does not change.
        if (mChangeFragmentListener != null) {
            mChangeFragmentListener.changeToSearchResultFragment(word);
        }
    }
}
