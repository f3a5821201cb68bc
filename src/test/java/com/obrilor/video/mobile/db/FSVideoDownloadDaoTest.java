/*
 * Runs one download record through FSVideoDownloadDao under Robolectric. The shared FSPlayDbImpl
 * is initialised before the DAO. The record is inserted, read back by its download id, has its
 * progress updated and is then deleted.
 */
package com.obrilor.video.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The play SDK's download records in obrilor_play.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FSVideoDownloadDaoTest {

    @Test
    public void downloadIsStoredProgressedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        FSPlayDbImpl.getInstance().init(app);
        FSVideoDownloadDao dao = FSVideoDownloadDao.getInstance();
        dao.init(app);

        FSDbVideoDownloadEntity entity = new FSDbVideoDownloadEntity();
        entity.setDownloadId("d1");
        entity.setStatus(1);
        // The apostrophe in the path checks that the value is stored and read back unchanged.
        entity.setPath("/media/it's");
        entity.setSize(100L);
        dao.insert(entity);
        FSDbVideoDownloadEntity stored = dao.queryEntityByDownloadId("d1");
        assertEquals("/media/it's", stored.getPath());
        assertEquals(100L, stored.getSize());
        // At status 1 the record is not yet in the downloaded list.
        assertTrue(dao.queryAllDownloaded().isEmpty());

        // After this call with 100 and 6, the record must be the first entry of queryAllDownloaded
        // and have done = 100.
        dao.updateProgress("d1", 100L, 6);
        assertEquals(100L, dao.queryAllDownloaded().get(0).getDone());

        // "d2" was never inserted. Passing it must not keep "d1" from being deleted, or make the
        // call fail.
        dao.delete("d1", "d2");
        assertTrue(dao.queryAll().isEmpty());
    }
}
