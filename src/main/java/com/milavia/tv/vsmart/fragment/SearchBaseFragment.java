/*
 * Shared base for the search sub-pages. onCreate copies the keyword from the fragment arguments
 * into mKeyWord. A host sets an IChangeFragmentListener so a subclass can ask it to switch to the
 * default, result or no-result page. Subclasses implement history display, history clearing and
 * search, and can hide the keyboard with closeSoftInputMethod.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milavia.tv.vsmart.activity.SearchFragmentActivity;

/**
 * 搜索页三个子页面(默认、结果、无结果)的基类。mKeyWord 取自参数 KEY_WORD。
 */
public abstract class SearchBaseFragment extends Fragment {

    /**
     * Null until setChangeFragmentListener is called, so subclasses check it before asking for a
     * page switch.
     */
    protected IChangeFragmentListener mChangeFragmentListener;
    protected String mKeyWord;

    /**
     * Implemented by the host that swaps the pages; the result and no-result switches carry the
     * keyword to show.
     */
    public interface IChangeFragmentListener {
        void changeToDefaultFragment();

        void changeToSearchResultFragment(String keyWord);

        void changeToSearchNoResultFragment(String keyWord);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKeyWord = getArguments().getString(SearchFragmentActivity.KEY_WORD);
        }
    }

    public void setChangeFragmentListener(IChangeFragmentListener listener) {
        mChangeFragmentListener = listener;
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view has focus; does
     * nothing once the fragment is detached from its activity.
     */
    protected void closeSoftInputMethod() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public abstract void showHistoryListView();

    public abstract void clearHistory();

    public abstract void search(String word);
}
