/*
 * Shows a "no search results" screen with two parts: a panel of up to five locally saved search
 * keywords, which a confirm dialog can clear, and a paged list of suggested videos loaded from
 * VMIS. requestRelativeVideoData guards against overlapping or pointless calls, advances the page
 * number, shows either the full-screen loader or a footer placeholder, and hands a fresh
 * subscriber from getNoResultSubscriber to the request. That subscriber swaps the placeholder for
 * the new videos or for a "no more" footer, and it winds the page back on failure. Scrolling to
 * the bottom asks for the next page, and any scroll hides the history panel. History is one
 * preference string that insertHistory, putHistoryList and getHistoryList read and write.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISSearchNoResultVideoEntity;
import com.milavia.tv.fsnet.entity.bean.ContentsDTO;
import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.SearchAdapter;
import com.milavia.tv.vsmart.adapter.SearchNoResultRecycleViewAdapter;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.FSListView;
import com.milavia.tv.vsmart.widget.RoundRectangleDialog;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索无结果界面
 * <p>
 * 1.搜索历史：无论是否登录，保存5条历史记录（本地保存）。 2.清空历史记录：无论是否登录，都可以清空历史记录。
 * 3.猜你喜欢：显示视频内容。
 * <p>
 * 4.历史记录item: 最多显示最新5条。
 */

public class SearchNoResultFragment extends SearchBaseFragment {


    /**
     * Taken from getActivity() in onAttach and used for toasts, network checks, the history
     * adapter and page reporting.
     */
    private FragmentActivity mContext;
    private static final int HISTORY_MAX_COUNT = 5;
    private LinearLayout mHistoryLinearLayout;
    private FSListView mHistoryListView;
    private TextView mClearHistoryTextView;

    private VPlusLoadingView mLoadingView;
    public static String fr = "search";

    /**
     * Backing list shared with resultVideoAdapter, so every add or remove here is followed by a
     * matching notify call.
     */
    private List<VMISSearchNoResultVideoEntity> mRelateVideoList = new ArrayList<>();
    private SearchNoResultRecycleViewAdapter resultVideoAdapter;
    private RoundRectangleDialog roundRectangleDialog;
    /**
     * Sentinel rows told apart by template; the loading one is appended during a paged request and
     * removed with remove(Object) when the response or failure arrives.
     */
    private VMISSearchNoResultVideoEntity videoFooterLoadingEntity;
    private VMISSearchNoResultVideoEntity videoFooterNoMoreEntity;
    /**
     * Incremented before each request and decremented on failure, so the first call sends "1", a
     * bottom scroll sends "2", and if that fails the next attempt sends "2" again.
     */
    int page = 0;
    private LinearLayoutManager mLayoutManager;

    /**
     * Sent as the refresh type of the request; only "first" shows the full-screen loading view.
     */
    public static final String REFRESH_TYPE_FIRST = "first";
    public static final String REFRESH_TYPE_UP = "up";
    private String mRefreshType;
    private int mLastCompletelyVisiblePos = -1;
    /**
     * Set when a request starts and cleared in both onSuccess and onFailed, so only one page
     * request runs at a time.
     */
    private boolean requestingRelativeData = false;
    public static final String TAG = "SearchNoResultFragment";
    private FSSubscriber<NewVMISVideoDataList> mNoResultSubscribe;
    /**
     * Set once an empty page follows loaded items, after which requestRelativeVideoData returns
     * early for the rest of this fragment's life.
     */
    private boolean mNoMoreTip = false;

    @Override
    public void onAttach(Activity activity) {
        mContext = getActivity();
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        new FSPageReporter().repotrPage("noresult", "", mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_no_result, container, false);
        mLoadingView = (VPlusLoadingView) view.findViewById(R.id.loading);
        mHistoryLinearLayout = (LinearLayout) view.findViewById(R.id.search_history);
        mHistoryListView = (FSListView) view.findViewById(R.id.search_history_list);
        mClearHistoryTextView = (TextView) view.findViewById(R.id.search_clear_history);
        // Both footer entities are created once per view, so the remove(Object) calls in the
        // subscriber target these same instances.
        videoFooterLoadingEntity = new VMISSearchNoResultVideoEntity();
        videoFooterLoadingEntity.setTemplate("footerloading");
        videoFooterNoMoreEntity = new VMISSearchNoResultVideoEntity();
        videoFooterNoMoreEntity.setTemplate("nomore");
        GridViewItemClickListener listener = new GridViewItemClickListener();
        mHistoryListView.setOnItemClickListener(listener);
        mClearHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK clears history and closes the dialog; cancel only closes it; touching outside
                // also cancels.
                roundRectangleDialog = new RoundRectangleDialog(getContext(), R.style.RoundRectangleDialog, new RoundRectangleDialog.LeaveDialogListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.btn_dlg_multi_ok:
                                clearHistory();
                                roundRectangleDialog.dismiss();
                                break;
                            case R.id.btn_dlg_alert_cancel:
                                roundRectangleDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                roundRectangleDialog.show();
                roundRectangleDialog.setCanceledOnTouchOutside(true);
            }
        });
        RecyclerView personalizeLikeView = (RecyclerView) view.findViewById(R.id.personalize_like);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        personalizeLikeView.setLayoutManager(mLayoutManager);
        // The adapter is given the fragment itself as well as the shared list.
        resultVideoAdapter = new SearchNoResultRecycleViewAdapter(getActivity(), mRelateVideoList,this);
        personalizeLikeView.setAdapter(resultVideoAdapter);
        personalizeLikeView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 计算是否滑到到最后一位,如果是则请求上拉新数据
                    int totalItemCount = mLayoutManager.getItemCount();
                    int currentLastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Fires only once per distinct last position, so settling at the same bottom
                    // item again sends no second request unless the last load failed. The -1 start also equals the "no
                    // position" value, so an empty list never triggers a load.
                    if (mLastCompletelyVisiblePos != currentLastVisibleItem && currentLastVisibleItem == totalItemCount - 1) {
                        mLastCompletelyVisiblePos = currentLastVisibleItem;
                        requestRelativeVideoData(REFRESH_TYPE_UP);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // recycleView 滚动的时候,收起历史记录，键盘
                if (mHistoryLinearLayout != null && mHistoryLinearLayout.getVisibility() == View.VISIBLE && dy != 0) {
                    mHistoryLinearLayout.setVisibility(View.GONE);
                    closeSoftInputMethod();
                }
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                requestRelativeVideoData(REFRESH_TYPE_FIRST);
            }

            @Override
            public void option() {
            }
        });
        showHistoryGrid();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the automatic first load when the latest request was already of type "first", so
        // recreating the view does not fire the initial request again.
        if (TextUtils.equals(REFRESH_TYPE_FIRST, mRefreshType)) {
            return;
        }
        requestRelativeVideoData(REFRESH_TYPE_FIRST);
    }

    @NonNull
    private FSSubscriber<NewVMISVideoDataList> getNoResultSubscriber() {
        // Only the latest subscriber is kept; the previous one is unsubscribed before a new one
        // replaces it, and onDestroy unsubscribes the current one.
        if (mNoResultSubscribe != null) {
            mNoResultSubscribe.unsubscribe();
        }
        mNoResultSubscribe = new FSSubscriber<NewVMISVideoDataList>() {
            @Override
            public void onSuccess(NewVMISVideoDataList data) {
                // 已经请求到数据了，加载动画移除
                int index = mLayoutManager.getItemCount();
                // The loading footer was appended last only when items already existed, so its
                // adapter position is the old item count minus one.
                if (mRelateVideoList.size() > 0) {
                    mRelateVideoList.remove(videoFooterLoadingEntity);
                    resultVideoAdapter.notifyItemRemoved(index - 1);
                }
                List<VMISSearchNoResultVideoEntity> newVideoList = new ArrayList<>();
                // Only the first block's contents are used; mis_vid and video_id both take the
                // content's mid.
                if (data.getBlocks().size() > 0) {
                    for (ContentsDTO bean : data.getBlocks().get(0).getContents()) {
                        VMISSearchNoResultVideoEntity entity = new VMISSearchNoResultVideoEntity();
                        entity.setStill(bean.getStill());
                        entity.setTitle(bean.getName());
                        entity.setMis_vid(bean.getMid());
                        entity.setTopic_desc(bean.getAword());
                        entity.setTemplate(bean.getTemplate());
                        entity.setDuration(bean.getDuration());
                        entity.setVideo_id(bean.getMid());
                        newVideoList.add(entity);
                    }
                }

                // An empty first page adds nothing and then hides the loader, which leaves a blank
                // list; an empty later page adds the "no more" footer and stops paging.
                if (newVideoList.size() == 0) {
                    if (mRelateVideoList.size() > 0){
                        mNoMoreTip = true;
                        int pos = mLayoutManager.getItemCount();
                        mRelateVideoList.add(videoFooterNoMoreEntity);
                        resultVideoAdapter.notifyItemInserted(pos);}
                } else {
                    mRelateVideoList.addAll(newVideoList);
                    resultVideoAdapter.notifyDataSetChanged();
                }
                mLoadingView.show(VPlusLoadingView.Type.GONE);
                requestingRelativeData = false;
            }

            @Override
            public void onFailed(Throwable t) {
                // 请求结束，加载动画移除
                int position = mLayoutManager.getItemCount();

                if (mRelateVideoList.size() > 0) {
                    mRelateVideoList.remove(videoFooterLoadingEntity);
                    resultVideoAdapter.notifyItemRemoved(position - 1);
                }

                // A missing network switches to the no-network view; other failures show the
                // no-data view with retry while nothing is listed.
                if (!FSDevice.Network.isAvailable(mContext)) {
                    Toast.makeText(getActivity(), R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                } else if (mRelateVideoList.isEmpty()) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                }
                // Resetting to -1 lets the scroll listener fire again at the same bottom position,
                // so the failed page can be retried by scrolling.
                mLastCompletelyVisiblePos = -1;
                page--;
                requestingRelativeData = false;
            }
        };
        return mNoResultSubscribe;
    }

    private void requestRelativeVideoData(String refreshType) {
        // Guards run in this order: no keyword, a request in flight, then no more pages; none of
        // them change the page or footer state.
        if (TextUtils.isEmpty(mKeyWord))
            return;
        if (requestingRelativeData) {
            return;
        }
        if (mNoMoreTip) {
            return;
        }
        requestingRelativeData = true;
        // Later pages show a footer placeholder, while an empty list relies on the full-screen
        // loading view instead.
        if (mRelateVideoList.size() > 0) {
            int position = mLayoutManager.getItemCount();
            mRelateVideoList.add(videoFooterLoadingEntity);
            resultVideoAdapter.notifyItemInserted(position);
        }
        mRefreshType = refreshType;
        page++;
        if (TextUtils.equals(REFRESH_TYPE_FIRST, mRefreshType)) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }

        FSUserInfoEntity userInfo = FSUser.getInstance().getUserInfo();
        // Stays null when no user info is available, so the request goes out without a user id.
        String userId = null;
        if (userInfo != null) {
            userId = userInfo.getUser_id();
        }

        VMIS.instance().getNewSearchNoResultVideoList(Integer.toString(page), userId, refreshType, false, null, getNoResultSubscriber());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNoResultSubscribe != null) {
            mNoResultSubscribe.unsubscribe();
            mNoResultSubscribe = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showHistoryListView() {
        if (mHistoryLinearLayout == null) {
            return;
        }
        ArrayList<String> historyList = getHistoryList();
        // Only reveals the panel; an empty history leaves it as it is.
        if (historyList != null && historyList.size() > 0 && mHistoryLinearLayout.getVisibility() != View.VISIBLE) {
            mHistoryLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showHistoryGrid() {
        ArrayList<String> historyList = getHistoryList();
        if (historyList != null && historyList.size() > 0) {
            ArrayList<String> newHistoryList = historyList;
            // Shows at most the five newest keywords; with seven stored, the first five are copied
            // into a new list for the adapter.
            if (historyList.size() >= HISTORY_MAX_COUNT) {
                newHistoryList = new ArrayList<>(historyList.subList(0, HISTORY_MAX_COUNT));
            }
            // The adapter is set only when history exists, and only once per view, because this is
            // called from onCreateView.
            SearchAdapter adapter = new SearchAdapter(mContext, newHistoryList, R.layout.history_list_item);
            adapter.setSearchBaseFragment(this);
            mHistoryListView.setAdapter(adapter);
        }
    }

    /**
     * 清空历史纪录
     */
    @Override
    public void clearHistory() {
        // Hides both the panel and the clear button before overwriting the stored history string.
        mHistoryLinearLayout.setVisibility(View.GONE);
        mClearHistoryTextView.setVisibility(View.GONE);
        deleteHistory();
    }

    @Override
    public void search(String keywords) {
        this.closeSoftInputMethod();
        askToShowSearchResultFragment(keywords);
    }

    private void deleteHistory() {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_SEARCH_HISTORY, "");
    }

    /**
     * 插入历史纪录
     */
    public static void insertHistory(String key) {

        String filterKey = key;
        if (TextUtils.isEmpty(filterKey))
            return;
        // Reads and writes the shared preference directly, so it can be called without a fragment
        // instance.
        ArrayList<String> histories = getHistoryList();
        if (histories == null)
            return;

        // Moves an existing keyword to the front rather than storing it twice: [a,b,c,d,e] plus c
        // becomes [c,a,b,d,e].
        if (histories.contains(filterKey))
            histories.remove(filterKey);
        // Drops the fifth entry before prepending: [a,b,c,d,e] plus f becomes [f,a,b,c,d].
        if (histories.size() >= HISTORY_MAX_COUNT) {
            histories.remove(HISTORY_MAX_COUNT - 1);
        }
        histories.add(0, filterKey);
        putHistoryList(histories);
    }

    /**
     * 保存历史
     */
    private static void putHistoryList(ArrayList<String> list) {
        String[] strs = new String[list.size()];
        strs = list.toArray(strs);
        // Stores the list as one string with "'='" between entries, the same delimiter
        // getHistoryList splits on.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_SEARCH_HISTORY, TextUtils.join("'='", strs));
    }

    /**
     * 获取历史
     */
    private static ArrayList<String> getHistoryList() {
        String history = FSPreference.instance().getString(FSPreference.PrefID.PREF_SEARCH_HISTORY);
        // TextUtils.split treats the delimiter as a regular expression, and this one contains no
        // special characters, so it matches literally.
        String[] strs = TextUtils.split(history, "'='");
        return new ArrayList<>(Arrays.asList(strs));
    }

    /**
     * 询问显示搜索结果
     *
     * @param kword 关键字
     */
    private void askToShowSearchResultFragment(String kword) {
        String word = kword;
        // Null or whitespace-only input is rejected with a toast, and nothing is saved.
        if (word == null || TextUtils.isEmpty(word.trim())) {
            Toast.makeText(mContext, R.string.search_text_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // The keyword is saved before the network check, so it enters history even when offline
        // and no result screen opens.
        insertHistory(word);
        if (!FSDevice.Network.isAvailable(mContext)) {
            Toast.makeText(mContext, R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
            mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            return;
        }
        // Switching to the result screen happens only through the listener inherited from the base
        // fragment; when none is set, nothing further happens.
        if (mChangeFragmentListener != null) {
            mChangeFragmentListener.changeToSearchResultFragment(word);
        }
    }

    private class GridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Acts only on clicks from the history list, whose adapter items are the keyword
            // strings.
            int viewID = parent.getId();
            if (viewID == R.id.search_history_list) {
                closeSoftInputMethod();
                String itemTitle = (String) parent.getAdapter().getItem(position);
                askToShowSearchResultFragment(itemTitle);
            }
        }
    }
}
