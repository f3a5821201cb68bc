/*
 * Wraps the DownloadVideoDao taken from a DaoSession with plain list, insert, update and delete
 * calls for downloaded video rows. Reads return a fresh list from a query builder each time.
 * Deletion matches on the record id and logs any exception instead of throwing it.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.DownloadVideoDao;
import com.milavia.tv.fsdb.entity.DownloadVideo;

import java.util.List;

public class DownloadVideoAPI {

	private static final String TAG = "SearchHistoryAPI";

	private DownloadVideoDao mDao;

	public DownloadVideoAPI(DaoSession session) {
		mDao = session.getDownloadVideoDao();
	}

	public List<DownloadVideo> getAllDownloadVideos() {
		return mDao.queryBuilder().list();
	}
	/**
	 * Returns every row whose Infohash equals the argument, or an empty list when none match.
	 */
	public List<DownloadVideo> getDownloadVideos(String ownerInfohash) {
		return mDao.queryBuilder()
				.orderAsc()
				.where(DownloadVideoDao.Properties.Infohash.eq(ownerInfohash))
				.list();
	}
	/**
	 * Returns the row id greenDAO assigns to the inserted entity.
	 */
	public long addNewDownload(DownloadVideo entity) {
		return mDao.insert(entity);
	}
	public void updateDownloadVideo(DownloadVideo entity) {
		mDao.update(entity);
	}

	/**
	 * Loads all rows with this RecordID and deletes them one at a time. An exception stops the
	 * loop and is only logged, so rows deleted before it stay deleted.
	 */
	public void deleteDownloads(String recordId) {
		try {
			List<DownloadVideo> entities = mDao.queryBuilder()
					.orderAsc()
					.where(DownloadVideoDao.Properties.RecordID.eq(recordId))
					.list();
			for (DownloadVideo entity : entities) {
				mDao.delete(entity);
			}
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
		}
	}


}
