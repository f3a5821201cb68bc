/*
 * Drives SearchFragmentActivity under Robolectric through its search flows against the
 * StandInServer that Host.server() returns: hot words, a typed keyword, a keyword with no results,
 * retry after failed requests, and the stored history. Each test opens a fresh activity with
 * open() and types through search() or taps a list. It then polls with waitFor until the fragment
 * in fragment_container changes and its lists fill. The search history preference is read straight
 * from FSPreference, and the checks on it look only at the front of the stored string.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.SearchNoResultFragment;
import com.milavia.tv.vsmart.fragment.SearchResultFragment;
import com.milavia.tv.fscommon.config.FSPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Search from its start: hot words, a keyword's results kept in history, no result, history cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentActivityTest {

    /**
     * Holds the server whose received requests the tests read;
     * unreachableRecommendationsOfferRetry sets it again once the servers are back.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms between tries, so it gives up after about 5 seconds of
     * sleep and returns false. Public and static so TopicActivityTest can import it.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Idling first lets callbacks posted to the main looper from background threads reach
            // the views before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private SearchFragmentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFragmentActivity.class).putExtra("reportFr", "subscribe");
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when get() returns.
        return Robolectric.buildActivity(SearchFragmentActivity.class, intent).setup().get();
    }

    /**
     * Whatever fragment currently sits in fragment_container; the tests tell the result and
     * no-result states apart by its class.
     */
    private static Fragment shown(SearchFragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void search(SearchFragmentActivity a, String word) {
        EditText box = a.findViewById(R.id.search_subscription_edittext);
        box.setText(word);
        // Only an ACTION_DOWN Enter key is sent, with no matching up event, and that alone is what
        // starts the search here.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void hotWordsShowAndTapSearches() throws Exception {
        SearchFragmentActivity a = open();
        ListView hot = a.findViewById(R.id.search_hot_word_list);
        // Waits for exactly ten hot words to be listed.
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 10));
        // Clicking row 0 with id 0 goes through the list's item click listener, as a tap would.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> shown(a) instanceof SearchResultFragment));
    }

    @Test
    public void keywordShowsResultsAndIsKept() throws Exception {
        SearchFragmentActivity a = open();
        search(a, "猫");
        // getView() is checked too because the fragment can be attached before its view is
        // created.
        assertTrue(waitFor(() -> shown(a) instanceof SearchResultFragment && shown(a).getView() != null));
        RecyclerView list = shown(a).getView().findViewById(R.id.search_relate_column);
        // Waits until more than one item is listed.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        // The keyword just searched comes first in the stored history string.
        assertTrue(FSPreference.instance().getString(FSPreference.PrefID.PREF_SEARCH_HISTORY).startsWith("猫"));
        // The request URL carries the keyword percent-encoded as UTF-8, so 猫 appears as %E7%8C%AB.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("/v5/search/video?app=smart&q=%E7%8C%AB"))));
    }

    /** A search sent as the network goes offers retry; back online, retry lists the results. */
    @Test
    public void retryAfterOfflineSearchListsResults() throws Exception {
        SearchFragmentActivity a = open();
        search(a, "猫");
        // Going offline right after the Enter key lets the requests already started fail.
        Host.offline(RuntimeEnvironment.getApplication());
        // both of its requests (videos and columns) have failed, each with a toast
        assertTrue(waitFor(() -> shown(a) instanceof SearchResultFragment && shown(a).getView() != null
                && shown(a).getView().findViewById(R.id.error_retry).isShown() && ShadowToast.shownToastCount() >= 2));
        // Host.server() is called again before wifi comes back, so the retry has a server to
        // reach.
        Host.server();
        Host.wifi(RuntimeEnvironment.getApplication(), true);
        // The retry view is looked up again from the fragment shown now, not from an earlier
        // reference.
        shown(a).getView().findViewById(R.id.error_retry).performClick();
        RecyclerView list = shown(a).getView().findViewById(R.id.search_relate_column);
        assertTrue(waitFor(() -> shown(a) instanceof SearchResultFragment && list.getAdapter().getItemCount() > 1));
    }

    @Test
    public void noResultShowsRecommendations() throws Exception {
        SearchFragmentActivity a = open();
        // This keyword is expected to bring the no-result fragment rather than a result list.
        search(a, "qqqzzz");
        assertTrue(waitFor(() -> shown(a) instanceof SearchNoResultFragment && shown(a).getView() != null));
        RecyclerView list = shown(a).getView().findViewById(R.id.personalize_like);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
    }

    /** A search while the servers are out of reach on a working network: the recommendations offer retry, which lists them once the servers are back. */
    @Test
    public void unreachableRecommendationsOfferRetry() throws Exception {
        SearchFragmentActivity a = open();
        // The servers go away before wifi is turned on, so the network looks available while the
        // requests fail.
        Host.serversGone();
        try {
            Host.wifi(RuntimeEnvironment.getApplication(), true);
            search(a, "猫");
            assertTrue(waitFor(() -> shown(a) instanceof SearchNoResultFragment && shown(a).getView() != null
                    && shown(a).getView().findViewById(R.id.error_retry).isShown()));
        } finally {
            // The finally block brings the server back and resets the static field even if the
            // assertion fails, so later tests still have one; the retry click below then reaches
            // it.
            server = Host.server();
        }
        shown(a).getView().findViewById(R.id.error_retry).performClick();
        RecyclerView list = shown(a).getView().findViewById(R.id.personalize_like);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
    }

    @Test
    public void historyTappedThenCleared() throws Exception {
        // The history is written directly: two keywords joined by the separator the list splits
        // on, giving two rows.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_SEARCH_HISTORY, "吉他'='美食");
        SearchFragmentActivity a = open();
        ListView history = a.findViewById(R.id.search_history_list);
        assertEquals(2, history.getAdapter().getCount());
        // Builds the row view for position 1, the keyword 美食, from the adapter and clicks its
        // text.
        history.getAdapter().getView(1, null, history).findViewById(R.id.text_search).performClick();
        assertTrue(waitFor(() -> shown(a) instanceof SearchResultFragment));
        // Searching 美食 moves it to the front of the history.
        assertTrue(FSPreference.instance().getString(FSPreference.PrefID.PREF_SEARCH_HISTORY).startsWith("美食"));
        // A second activity is opened so it reads the updated history.
        SearchFragmentActivity b = open();
        history = b.findViewById(R.id.search_history_list);
        b.findViewById(R.id.search_clear_history).performClick();
        // Confirms the clear with the OK button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_multi_ok).performClick();
        assertEquals("", FSPreference.instance().getString(FSPreference.PrefID.PREF_SEARCH_HISTORY));
        // The second activity's history list hides once the history is emptied.
        assertEquals(android.view.View.GONE, history.getVisibility());
    }
}
