/*
 * Seeds three rows into the play-history or collection table through FSDB. It then opens
 * PersonCollectionActivity with type 1 for history or 2 for collections. deleteOneThenAll deletes
 * one row in edit mode, then clears the rest, checking the adapter and the stored count after each
 * step. The stored supplier reads the table size through the matching FSDB API.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.function.IntSupplier;

/** Watch history and collections: listed, one deleted, all cleared. */
@RunWith(RobolectricTestRunner.class)
public class PersonCollectionActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    private static Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCollectionActivity.class).putExtra("type", type);
        Activity a = Robolectric.buildActivity(PersonCollectionActivity.class, intent).setup().get();
        // Idling lets posted work fill the list before tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Measures and lays out the window at a fixed 720x1280 so the RecyclerView binds its rows;
     * without a layout pass the list has no child views to search by text.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Opens the page, deletes one row in edit mode, then clears all; the stored rows follow. */
    private static void deleteOneThenAll(int type, IntSupplier stored) {
        Activity a = open(type);
        RecyclerView list = a.findViewById(R.id.com_fragment_rv);
        layout(a);
        // Later adapter checks are relative to this count, not to the three stored rows, for
        // example rows - 1 after one delete.
        int rows = list.getAdapter().getItemCount();
        assertEquals(3, stored.getAsInt());
        // Clicking cancle_text enters edit mode, and the second layout binds each row's delete
        // control so the text search can find it.
        a.findViewById(R.id.cancle_text).performClick();
        layout(a);
        ArrayList<View> deletes = new ArrayList<>();
        // Finds the views showing the delete label; clicking the first removes one row from both
        // the adapter and the table, so 3 becomes 2.
        list.findViewsWithText(deletes, a.getString(R.string.radio_view_delete), View.FIND_VIEWS_WITH_TEXT);
        deletes.get(0).performClick();
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertEquals(2, stored.getAsInt());

        a.findViewById(R.id.delete_all).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored.getAsInt());
        assertEquals(rows - 3, list.getAdapter().getItemCount());
    }

    @Test
    public void historyListsDeletesOneAndClearsAll() {
        // Ids 1001 to 1003 give the three stored rows that the helper asserts.
        for (String id : new String[]{"1001", "1002", "1003"}) {
            PlayHistory h = new PlayHistory();
            h.setMis_vid(id);
            h.setVideo_id(id);
            h.setSubtitle("video " + id);
            h.setType("video");
            FSDB.instance().getPlayHistoryAPI().addPlayHistory(h);
        }
        deleteOneThenAll(1, () -> FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true).size());
    }

    @Test
    public void collectionsListDeleteOneAndClearAll() {
        for (String id : new String[]{"1001", "1002", "1003"}) {
            MyCollection c = new MyCollection();
            c.setMis_vid(id);
            c.setVideo_id(id);
            c.setTitle("video " + id);
            c.setTemplate("video");
            FSDB.instance().getMyCollectionAPI().addMyCollection(c);
        }
        deleteOneThenAll(2, () -> FSDB.instance().getMyCollectionAPI().getAllMyCollection(true).size());
    }
}
