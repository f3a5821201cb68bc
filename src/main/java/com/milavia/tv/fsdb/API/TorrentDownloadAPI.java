/*
 * Manages torrent download rows through TorrentDownloadEntityDao. The infohash decides uniqueness
 * when adding, and the id is used when fetching or deleting. Updates run either singly or as one
 * transaction over a list, and both report failure as false after logging.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.TorrentDownloadEntityDao;
import com.milavia.tv.fsdb.entity.TorrentDownloadEntity;

import java.util.List;

public class TorrentDownloadAPI {

	private static final String TAG = "SearchHistoryAPI";

	private TorrentDownloadEntityDao mDao;

	public TorrentDownloadAPI(DaoSession session) {
		mDao = session.getTorrentDownloadEntityDao();
	}

	/**
	 * Returns the first row whose Id matches, or null.
	 */
	public TorrentDownloadEntity getTorrentDownloadEntity(long id) {
		List<TorrentDownloadEntity> list = mDao.queryBuilder().where(TorrentDownloadEntityDao.Properties.Id.eq("" + id)).list();
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	public List<TorrentDownloadEntity> getAllTorrentDownloadEntity(boolean descending) {
		if (descending) {
			return mDao.queryBuilder().orderDesc(TorrentDownloadEntityDao.Properties.CreateTime).list();
		} else {
			return mDao.queryBuilder().orderAsc(TorrentDownloadEntityDao.Properties.CreateTime).list();
		}
	}

	/**
	 * Returns -1 without inserting when a row with the same infohash exists; otherwise it returns
	 * the new row id. For example, adding the same infohash twice gives a row id, then -1.
	 */
	public long addTorrentDownload(TorrentDownloadEntity entity) {
		if (hasDownload(entity.getInfohash())) {
			return -1;
		}
		return mDao.insert(entity);
	}

	/**
	 * A count query, true for one or more rows with this infohash.
	 */
	public boolean hasDownload(String hashInfo) {
		return mDao.queryBuilder().where(TorrentDownloadEntityDao.Properties.Infohash.eq(hashInfo)).count() != 0;
	}

	public boolean updateDownload(TorrentDownloadEntity entity) {
		try {
			mDao.update(entity);
			return true;
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
			return false;
		}
	}

    /**
     * updateInTx writes the whole list in one transaction, so a failure applies none of the
     * updates and returns false.
     */
    public boolean updateDownloads(List<TorrentDownloadEntity> list) {
        try {
            mDao.updateInTx(list);
            return true;
        } catch (Exception exp) {
            FSLogcat.e(TAG, exp.getMessage());
            return false;
        }
    }

	/**
	 * Looks the row up by id first, so an unknown id does nothing.
	 */
	public void deleteDownloads(long id) {
		try {
			TorrentDownloadEntity entity = getTorrentDownloadEntity(id);
			if (entity != null) {
				mDao.delete(entity);
			}
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
		}
	}

}
