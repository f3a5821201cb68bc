/*
 * Stores and looks up downloaded subtitle rows through a DownloadedSubtitleDao taken from the
 * DaoSession. Lookups use the infohash together with the file name, and deletion goes by the Id
 * property.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.DownloadedSubtitleDao;
import com.milavia.tv.fsdb.entity.DownloadedSubtitle;

import java.util.List;

public class DownloadedSubtitleAPI {

	private static final String TAG = "SearchHistoryAPI";

	private DownloadedSubtitleDao mDao;

	public DownloadedSubtitleAPI(DaoSession session) {
		mDao = session.getDownloadedSubtitleDao();
	}

	/**
	 * The two conditions passed to where are combined with AND, so a row must match both the
	 * infohash and the file name. The result is an empty list, not null, when nothing matches.
	 */
	public List<DownloadedSubtitle> getDownloadedSubtitles(String hashInfo,
			String fileName) {
		return mDao
				.queryBuilder()
				.orderAsc()
				.where(DownloadedSubtitleDao.Properties.Infohash.eq(hashInfo),
						DownloadedSubtitleDao.Properties.FileName.eq(fileName))
				.list();
	}

	/**
	 * insertOrReplace overwrites a row with the same primary key instead of failing. The result is
	 * true unless the returned row id is -1.
	 */
	public boolean addDownloadedSubtitle(DownloadedSubtitle entity) {
		return mDao.insertOrReplace(entity) != -1;
	}


	/**
	 * Matches the Id property against the string argument and deletes each hit in its own call.
	 * Failures are logged and swallowed.
	 */
	public void deleteDownloads(String recordId) {
		try {
			List<DownloadedSubtitle> entities = mDao.queryBuilder()
					.orderAsc()
					.where(DownloadedSubtitleDao.Properties.Id.eq(recordId))
					.list();
			for (DownloadedSubtitle entity : entities) {
				mDao.delete(entity);
			}
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
		}
	}


}
