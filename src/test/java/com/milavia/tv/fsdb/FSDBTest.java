/*
 * Robolectric tests for the three FSDB APIs: play history, collections and likes. The database is
 * opened before each test. reopen calls init again to stand for the next app start, and the rows
 * are then read through the reopened instance. watched fills a PlayHistory the way the player
 * does, and order turns a list into a "mis_vid/type" summary for compact ordering checks.
 */
package com.milavia.tv.fsdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milavia.tv.fsdb.API.MyCollectionAPI;
import com.milavia.tv.fsdb.API.PersonLikeAPI;
import com.milavia.tv.fsdb.API.PlayHistoryAPI;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsdb.entity.PlayHistory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** History, collections and likes as the screens keep them in vplus.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FSDBTest {

    @Before
    public void openDatabase() {
        FSDB.instance().init(RuntimeEnvironment.getApplication());
    }

    /** Reopens the database as the next app start does, so rows are read back from the file. */
    private static FSDB reopen() {
        // Calls init a second time on the same singleton, and that instance serves the reads that
        // follow.
        FSDB.instance().init(RuntimeEnvironment.getApplication());
        return FSDB.instance();
    }

    /** As the player saves it: the title goes in subtitle, the template in type. */
    private static PlayHistory watched(String misVid, String title, String template, long time) {
        PlayHistory history = new PlayHistory();
        history.setMis_vid(misVid);
        history.setSubtitle(title);
        history.setType(template);
        history.setCreateTime(time);
        return history;
    }

    /**
     * For two rows m2 with type video and m1 with type media, this gives "m2/video m1/media"; the
     * trailing space is trimmed.
     */
    private static String order(List<PlayHistory> list) {
        StringBuilder sb = new StringBuilder();
        for (PlayHistory history : list) {
            sb.append(history.getMis_vid()).append('/').append(history.getType()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void historyListsNewestFirstThenIsDeletedAndCleared() {
        PlayHistoryAPI api = FSDB.instance().getPlayHistoryAPI();
        assertTrue(api.addPlayHistory(watched("m1", "first", "media", 1000L)));
        assertTrue(api.addPlayHistory(watched("m2", "second", "vplay", 2000L)));
        // The second row was saved with template "vplay" but reads back with type "video". Rows
        // come back newest createTime first, so 2000 comes before 1000.
        assertEquals("m2/video m1/media", order(api.getAllPlayHistory(true)));

        // Watched again: the one row moves to the top.
        assertTrue(api.addPlayHistory(watched("m1", "first", "media", 3000L)));
        // Read after reopening, the list still has exactly two rows, and m1 keeps its title but
        // takes the latest createTime of 3000, so a repeated mis_vid updates its row instead of
        // adding another.
        List<PlayHistory> list = reopen().getPlayHistoryAPI().getAllPlayHistory(true);
        assertEquals("m1/media m2/video", order(list));
        assertEquals("first", list.get(0).getSubtitle());
        assertEquals(3000L, list.get(0).getCreateTime());

        // The API is fetched again from the singleton after reopen instead of reusing the earlier
        // reference.
        api = FSDB.instance().getPlayHistoryAPI();
        // Deletion is keyed by mis_vid and title, the title being what watched put in subtitle.
        api.deletePlayHistory("m1", "first");
        assertEquals("m2/video", order(api.getAllPlayHistory(true)));
        api.deleteAllHistory();
        assertTrue(api.getAllPlayHistory(true).isEmpty());
    }

    @Test
    public void collectionIsAddedOnceOnly() {
        MyCollectionAPI api = FSDB.instance().getMyCollectionAPI();
        // Adds m1 twice, at times 1000 and 2000. Both calls return true, yet only one row remains,
        // holding 2000, so the later add replaces the earlier one.
        for (long time = 1000L; time <= 2000L; time += 1000L) {
            MyCollection collection = new MyCollection();
            collection.setMis_vid("m1");
            collection.setTitle("title");
            collection.setCreateTime(time);
            assertTrue(api.addMyCollection(collection));
        }
        List<MyCollection> list = reopen().getMyCollectionAPI().getAllMyCollection(true);
        assertEquals(1, list.size());
        assertEquals(2000L, list.get(0).getCreateTime());

        // Deletion is keyed by mis_vid and title, the same pair used when adding.
        FSDB.instance().getMyCollectionAPI().deleteMyCollection("m1", "title");
        assertTrue(FSDB.instance().getMyCollectionAPI().getAllMyCollection(true).isEmpty());
    }

    @Test
    public void likeIsKeptUntilRemoved() {
        PersonLike like = new PersonLike();
        like.setId("m1");
        // The like carries only an id, and the result of addNewLike is not checked; the read after
        // reopen is what proves it was stored.
        FSDB.instance().getPersonLikeAPI().addNewLike(like);

        PersonLikeAPI api = reopen().getPersonLikeAPI();
        assertNotNull(api.getLikeById("m1"));
        // An id that was never added returns null rather than an empty entity.
        assertNull(api.getLikeById("m2"));
        api.deletePersonLike("m1");
        assertNull(api.getLikeById("m1"));
    }
}
