/*
 * Shows search results for mKeyWord in a RecyclerView backed by one shared SearchDataInfo. A
 * single request loads related columns into its horizontal data, and paged requests load related
 * videos into its vertical list. Scrolling until the last item is fully visible asks for the next
 * video page; a footer loading entity is appended while that request runs and removed again by
 * either callback. When both requests come back with nothing, control passes to the no-result
 * fragment through mChangeFragmentListener. The fragment also shows up to five recent search
 * words, kept in one preference string, and lets the user clear them or search one again.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateColumnEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateColumnListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateVideoListEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.SearchAdapter;
import com.milavia.tv.vsmart.adapter.SearchRecycleViewAdapter;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.SearchResultExposureUtil;
import com.milavia.tv.vsmart.widget.FSListView;
import com.milavia.tv.vsmart.widget.RoundRectangleDialog;
import com.milavia.tv.vsmart.widget.SearchDataInfo;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchResultFragment extends SearchBaseFragment {
    private FragmentActivity mContext;
    private RecyclerView searchColumnResultList;
    private SearchRecycleViewAdapter resultAdapter;
    private View mRootView;

    private VPlusLoadingView mVPluseLoadingView;
    private FSListView mHistoryListView;
    private TextView mClearHistoryTextView;
    private RoundRectangleDialog roundRectangleDialog;

    /**
     * The no-result fragment is shown only when both flags are true; sendSearchRequest resets both
     * before each search.
     */
    private boolean noRelateColumn = false, noRelateVideo = false;
    /**
     * Number of the last requested video page. It is incremented before each request, so the first
     * request sends "1", and decremented on failure so the same page is asked for again.
     */
    int page = 0;
    /**
     * Caps both the stored history (insertHistory) and the rows shown (showHistoryGrid).
     */
    private final static int HISTORY_MAX_COUNT = 5;

    private GridViewItemClickListener gridViewItemClickListener = null;

    /**
     * Shared with resultAdapter. Callbacks change this object's lists in place and then notify the
     * adapter, so positions passed to notifyItem* must match these lists.
     */
    private SearchDataInfo data = new SearchDataInfo();

    /**
     * When a failure message contains this text, an extra toast with forb_error_msg is shown.
     */
    private static final String errorStatus = "error[517]";

    /**
     * Last bottom position that started a load-more. It keeps the same resting position from
     * firing twice, and onFailed resets it to -1 so that position can fire again.
     */
    private int mLastCompletelyVisiblePos = -1;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Keeps video requests from overlapping. requestRelativeVideoData sets it, and both video
     * callbacks clear it.
     */
    private boolean requestingRelativeData = false;


    public static final String REFRESH_TYPE_FIRST = "first";
    public static final String REFRESH_TYPE_UP = "up";

    /**
     * Static, so the result page is reported once for all instances; nothing here sets it back to
     * false.
     */
    public static boolean reportPage = false;

    /**
     * One marker instance with template "footerloading". It is removed by reference, so the same
     * object must be the one that was added.
     */
    private VMISRelateVideoEntity videoFooterLoadingEntity;

    @Override
    public void onAttach(Activity activity) {
        mContext = getActivity();
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before showHistoryGrid, which uses mHistoryListView.
        mRootView = inflater.inflate(R.layout.search_result_fragment, null);
        initViews();
        showHistoryGrid();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The search starts only here, after onCreateView has built the views and adapter that the
        // callbacks use.
        sendSearchRequest();
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {

        mHistoryListView = (FSListView) mRootView.findViewById(R.id.search_history_list);
        mClearHistoryTextView = (TextView) mRootView.findViewById(R.id.search_clear_history);
        gridViewItemClickListener = new GridViewItemClickListener();
        mHistoryListView.setOnItemClickListener(gridViewItemClickListener);
        mClearHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses the dialog; OK clears the stored history and hides the
                // history views, then dismisses.
                roundRectangleDialog = new RoundRectangleDialog(SearchResultFragment.this.getContext(), R.style.RoundRectangleDialog, new RoundRectangleDialog.LeaveDialogListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_dlg_alert_cancel:
                                roundRectangleDialog.dismiss();
                                break;
                            case R.id.btn_dlg_multi_ok:
                                clearHistory();
                                roundRectangleDialog.dismiss();
                                break;
                        }
                    }
                });
                roundRectangleDialog.show();
                roundRectangleDialog.setCanceledOnTouchOutside(true);
            }

        });
        mVPluseLoadingView = (VPlusLoadingView) mRootView.findViewById(R.id.loading);
        searchColumnResultList = (RecyclerView) mRootView.findViewById(R.id.search_relate_column);

        // Besides laying out the list, mLayoutManager supplies the item counts used to find the
        // footer position and the bottom of the list.
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchColumnResultList.setLayoutManager(mLayoutManager);

        // The adapter holds the same data object, so later edits to data.verticalData and
        // data.horizontalData are what it displays.
        resultAdapter = new SearchRecycleViewAdapter(mContext, data, mKeyWord, this);
        searchColumnResultList.setAdapter(resultAdapter);
        videoFooterLoadingEntity = new VMISRelateVideoEntity();
        videoFooterLoadingEntity.setTemplate("footerloading");


        // Retry runs the whole search again: both flags reset, column and video requests sent.
        mVPluseLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                sendSearchRequest();
            }

            @Override
            public void option() {
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is checked only once scrolling stops. With 21 items, --itemCount gives
                // 20; if position 20 is fully visible and did not trigger last time, page+1 is
                // requested. Only the local count is decremented.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = mLayoutManager.getItemCount();
                    int pos = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (mLastCompletelyVisiblePos != pos && pos == --itemCount) {
                        mLastCompletelyVisiblePos = pos;
                        requestRelativeVideoData(REFRESH_TYPE_UP);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mHistoryListView != null && mHistoryListView.getVisibility() == View.VISIBLE) {
                    // Any vertical movement while history is visible hides the history list, its
                    // clear button and the soft keyboard.
                    if (dy != 0) {//up down slide
                        mHistoryListView.setVisibility(View.GONE);
                        mClearHistoryTextView.setVisibility(View.GONE);
                        closeSoftInputMethod();
                    }
                }
            }
        };
        searchColumnResultList.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onDestroy() {
        // Exposure is reported with the keyword before the fields below are cleared.
        SearchResultExposureUtil.getInstance().reportExposure(mKeyWord);
        if (resultAdapter != null) {
            resultAdapter = null;
        }
        if (mHistoryListView != null) {
            mHistoryListView.setVisibility(View.GONE);
            mHistoryListView = null;
        }
        if (gridViewItemClickListener != null) {
            gridViewItemClickListener = null;
        }
        if (data != null) {
            data = null;
        }
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
            mRootView = null;
        }
        if (searchColumnResultList != null && mOnScrollListener != null) {
            searchColumnResultList.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
            searchColumnResultList = null;
        }
        super.onDestroy();

        // The callbacks of both subscribers read data and resultAdapter, which are nulled above,
        // so both are unsubscribed here.
        if (mRelateVideoSubscribe != null) {
            mRelateVideoSubscribe.unsubscribe();
            mRelateVideoSubscribe = null;
        }

        if (mRelateColumnSubscribe != null) {
            mRelateColumnSubscribe.unsubscribe();
            mRelateColumnSubscribe = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoading() {
        mVPluseLoadingView.show(VPlusLoadingView.Type.LOADING);
    }

    public void hideLoading() {
        mVPluseLoadingView.show(VPlusLoadingView.Type.GONE);
    }

    private void notifyShowSearchNoResultFragment() {
        if (null != mChangeFragmentListener) {
            mChangeFragmentListener.changeToSearchNoResultFragment(mKeyWord);
        }
    }

    private void sendSearchRequest() {
        // Both requests run at the same time. Each callback checks the two flags, so whichever
        // finishes second decides whether to show the no-result fragment.
        noRelateColumn = noRelateVideo = false;
        showLoading();
        requestRelativeColumnData();
        requestRelativeVideoData(REFRESH_TYPE_FIRST);
    }

    private FSSubscriber<VMISRelateVideoListEntity> mRelateVideoSubscribe;

    @NonNull
    private FSSubscriber<VMISRelateVideoListEntity> getRelateVideoSubscriber() {
        // Only the newest video subscriber stays subscribed, and the field keeps it so onDestroy
        // can unsubscribe it.
        if (null != mRelateVideoSubscribe) {
            mRelateVideoSubscribe.unsubscribe();
        }
        mRelateVideoSubscribe = new FSSubscriber<VMISRelateVideoListEntity>() {
            @Override
            public void onSuccess(VMISRelateVideoListEntity videoListEntity) {
                // The footer was appended last, so it sits at count-1. With 20 videos plus the
                // footer, count is 21 and item 20 is removed. On the first page no footer was
                // added, and the size check skips this.
                int beforeLoadMore = mLayoutManager.getItemCount();
                if (data.verticalData.size() > 0) {//check if loading list
                    data.verticalData.remove(videoFooterLoadingEntity);
                    resultAdapter.notifyItemRemoved(beforeLoadMore - 1);
                }


                List<VMISRelateVideoEntity> relateVideoList = videoListEntity.getVideos();
                hideLoading();
                // An empty page with nothing listed means no videos at all. An empty page after
                // earlier pages means the end of the list: any old "no_result" marker is removed
                // and one is added at the end, and the flag stays false because results exist.
                if (relateVideoList.size() == 0) {
                    noRelateVideo = true;

                    if (data.verticalData.size() != 0) {
                        noRelateVideo = false;
                        //show "no more videos item"

                        Iterator<VMISRelateVideoEntity> it = data.verticalData.iterator();
                        while(it.hasNext()){
                            VMISRelateVideoEntity entity = it.next();
                            if(TextUtils.equals(entity.getTemplate(), "no_result")){
                                it.remove();
                            }
                        }

                        VMISRelateVideoEntity videoEntity = new VMISRelateVideoEntity();
                        videoEntity.setTemplate("no_result");
                        data.verticalData.add(videoEntity);
                        resultAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any "no_result" marker is removed before the new videos are appended, so the
                    // marker never ends up in the middle of the list.
                    noRelateVideo = false;
                    Iterator<VMISRelateVideoEntity> it = data.verticalData.iterator();
                    while(it.hasNext()){
                        VMISRelateVideoEntity entity = it.next();
                        if(TextUtils.equals(entity.getTemplate(), "no_result")){
                            it.remove();
                        }
                    }

                    data.verticalData.addAll(relateVideoList);

                    resultAdapter.notifyDataSetChanged();
                }

                // The column callback runs the same check, so the switch happens after whichever
                // request finishes last.
                if (noRelateVideo && noRelateColumn) {
                    notifyShowSearchNoResultFragment();
                }

                // Clearing the guard lets the next scroll to the bottom request another page.
                requestingRelativeData = false;
            }

            @Override
            public void onFailed(Throwable e) {
                // A failure counts as no videos for the no-result check only when none are listed
                // yet; the failed page is requested again next time.
                noRelateVideo = data.verticalData.isEmpty();
                page--;
                // Lets the same bottom position trigger a retry once the user scrolls there again.
                mLastCompletelyVisiblePos = -1;
                int beforeLoadMore = mLayoutManager.getItemCount();
                if (data.verticalData.size() > 0) {//check if loading list
                    data.verticalData.remove(videoFooterLoadingEntity);
                    resultAdapter.notifyItemRemoved(beforeLoadMore - 1);
                }


                // Offline, the error view is shown instead of switching fragments, so its retry
                // action can run the search again.
                if (!FSDevice.Network.isAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
                    mVPluseLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                } else {
                    String errorString = e.getMessage();
                    // getMessage may return null, so it is checked before the substring test.
                    if (null != errorString && errorString.contains(errorStatus)) {
                        Toast.makeText(mContext, R.string.forb_error_msg, Toast.LENGTH_LONG).show();
                    }
                    if (noRelateVideo && noRelateColumn) {
                        notifyShowSearchNoResultFragment();
                    }
                }

                requestingRelativeData = false;
            }
        };
        return mRelateVideoSubscribe;
    }

    private void requestRelativeVideoData(String type) {
        // Runs for the first page (REFRESH_TYPE_FIRST) and for each load-more (REFRESH_TYPE_UP);
        // the type value is not used in the body.
        if (TextUtils.isEmpty(mKeyWord)) {//防止keyword被清空
            return;
        }

        //防止上拉时多次触发
        if (requestingRelativeData) {
            return;
        }
        requestingRelativeData = true;
        // The footer is added only when videos are already listed. The first page relies on the
        // full-screen loading view that sendSearchRequest shows.
        if (data.verticalData.size() > 0) {
            int beforeLoadMore = mLayoutManager.getItemCount();
            data.verticalData.add(videoFooterLoadingEntity);
            resultAdapter.notifyItemInserted(beforeLoadMore);
        }

        // Example: after two successful pages, page is 2 and this request sends "3"; if it fails,
        // page returns to 2.
        page++;
        VMIS.instance().getNewRelateVideoList(Integer.toString(page), mKeyWord, false, null, getRelateVideoSubscriber());
    }

    private FSSubscriber<VMISRelateColumnListEntity> mRelateColumnSubscribe;

    @NonNull
    private FSSubscriber<VMISRelateColumnListEntity> getRelateColumnSubscriber() {
        // Same pattern as the video subscriber: the previous one is unsubscribed, and the field
        // keeps the new one for onDestroy.
        if (null != mRelateColumnSubscribe) {
            mRelateColumnSubscribe.unsubscribe();
        }
        mRelateColumnSubscribe = new FSSubscriber<VMISRelateColumnListEntity>() {
            @Override
            public void onSuccess(VMISRelateColumnListEntity columnListEntity) {
                List<VMISRelateColumnEntity> relateColumnList = columnListEntity.getTopics();
                hideLoading();
                if (relateColumnList.size() == 0) {
                    noRelateColumn = true;
                } else {
                    noRelateColumn = false;
                    // Columns are fetched only once per search, so the list is replaced rather
                    // than appended to.
                    data.horizontalData = relateColumnList;
                    resultAdapter.notifyDataSetChanged();
                }
                // This report runs inside the column callback only, so a search whose column
                // request fails sends no page report.
                if (reportPage == false) {
                    FSPageReporter mFSPageReporter = new FSPageReporter();
                    String referrerPage, referrerVid;
                    referrerPage = "result";
                    referrerVid = "";
                    mFSPageReporter.repotrPage(referrerPage, referrerVid, mContext);
                    reportPage = true;
                }
                if (noRelateVideo && noRelateColumn) {
                    notifyShowSearchNoResultFragment();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // A failure counts as no columns, so a search with no videos still reaches the
                // no-result fragment while online.
                noRelateColumn = true;
                if (!FSDevice.Network.isAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
                    mVPluseLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                } else {
                    String errorString = e.getMessage();
                    if (null != errorString && errorString.contains(errorStatus)) {
                        Toast.makeText(mContext, R.string.forb_error_msg, Toast.LENGTH_LONG).show();
                    }
                    if (noRelateVideo && noRelateColumn) {
                        notifyShowSearchNoResultFragment();
                    }
                }
            }
        };
        return mRelateColumnSubscribe;
    }

    private void requestRelativeColumnData() {
        if (TextUtils.isEmpty(mKeyWord)) {//防止keyword被清空
            return;
        }
        // Columns are always requested as page "1"; only videos are paged.
        VMIS.instance().getRelateColumnList(Integer.toString(1), mKeyWord, false, null, getRelateColumnSubscriber());
    }


    @Override
    public void showHistoryListView() {
        if (mHistoryListView == null)
            return;
        ArrayList<String> keyWordHistoryList = getHistoryList();
        if (null != keyWordHistoryList && keyWordHistoryList.size() > 0 && mHistoryListView.getVisibility() != View.VISIBLE) {
            mHistoryListView.setVisibility(View.VISIBLE);
            mClearHistoryTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showHistoryGrid() {
        // Stored history is newest first (insertHistory puts new words at index 0), so the first
        // five are the most recent.
        ArrayList<String> keyWordHistoryList = getHistoryList();
        if (null != keyWordHistoryList && keyWordHistoryList.size() > 0) {
            if (keyWordHistoryList.size() >= HISTORY_MAX_COUNT) {
                // The sublist is copied into a new list, so the adapter does not hold a view onto
                // the full list.
                keyWordHistoryList = new ArrayList<String>(keyWordHistoryList.subList(0, HISTORY_MAX_COUNT));
            }
            SearchAdapter adapter = new SearchAdapter(getContext(), keyWordHistoryList, R.layout.history_list_item);
            adapter.setSearchBaseFragment(this);
            mHistoryListView.setAdapter(adapter);
        } else {
            mHistoryListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearHistory() {
        // Hides the views first; deleteHistory then overwrites the stored preference, so the next
        // getHistoryList reads it again from storage.
        mHistoryListView.setVisibility(View.GONE);
        mClearHistoryTextView.setVisibility(View.GONE);
        deleteHistory();
    }

    @Override
    public void search(String word) {
        // Runs the same blank-word check, history insert and network check as tapping a history
        // row.
        closeSoftInputMethod();
        askToShowSearchResultFragment(word);
    }

    private void deleteHistory() {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_SEARCH_HISTORY, "");
    }

    public static void insertHistory(String searchWord) {
        // Moves a word to the front and drops the oldest. Example: [a,b,c,d,e] plus "c" becomes
        // [a,b,d,e] and then [c,a,b,d,e]; [a,b,c,d,e] plus "f" drops e and gives [f,a,b,c,d].
        if (TextUtils.isEmpty(searchWord))
            return;
        ArrayList<String> keyWordList = getHistoryList();
        if (null != keyWordList) {
            if (keyWordList.contains(searchWord))
                keyWordList.remove(searchWord);
            if (keyWordList.size() >= HISTORY_MAX_COUNT)
                keyWordList.remove(HISTORY_MAX_COUNT - 1);
            keyWordList.add(0, searchWord);
            putHistoryList(keyWordList);
        }
    }

    private static void putHistoryList(ArrayList<String> strList) {
        String[] arrStr = strList.toArray(new String[strList.size()]);
        // The separator must match the one getHistoryList splits on.
        FSPreference.instance().putString(
                FSPreference.PrefID.PREF_SEARCH_HISTORY,
                TextUtils.join("'='", arrStr));
    }

    static ArrayList<String> getHistoryList() {
        String listStr = FSPreference.instance().getString(FSPreference.PrefID.PREF_SEARCH_HISTORY);
        // TextUtils.split takes the separator as a regular expression; this pattern has no special
        // characters, so it matches the same text putHistoryList joins with.
        String[] arrStr = TextUtils.split(listStr, "'='");
        return new ArrayList<String>(Arrays.asList(arrStr));
    }

    private void askToShowSearchResultFragment(String keyWord) {
        // Null or whitespace-only words are rejected with a toast before anything is stored.
        if (keyWord == null || TextUtils.isEmpty(keyWord.trim())) {
            Toast.makeText(mContext, R.string.search_text_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // History is written before the network check, so a word is saved even when the switch
        // does not happen because the device is offline.
        insertHistory(keyWord);
        if (!FSDevice.Network.isAvailable(mContext)) {
            Toast.makeText(mContext, R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
            return;
        }
        if (null != mChangeFragmentListener) {
            mChangeFragmentListener.changeToSearchResultFragment(keyWord);
        }
    }

    /**
     * Handles taps only from the history list; the id check keeps it from acting if set on another
     * AdapterView.
     */
    private class GridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (adapterView.getId() == R.id.search_history_list) {//历史记录列表
                //隐藏键盘
                closeSoftInputMethod();
                // The history adapter's items are taken to be the stored search words.
                String keyWord = (String) adapterView.getAdapter().getItem(position);
                askToShowSearchResultFragment(keyWord);
            }

        }
    }

}
