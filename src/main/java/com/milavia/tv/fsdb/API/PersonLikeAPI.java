/*
 * Thin wrapper over PersonLikeDao for adding, listing, finding and deleting liked entries by their
 * Id property.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.PersonLikeDao;
import com.milavia.tv.fsdb.entity.PersonLike;

import java.util.List;

public class PersonLikeAPI {

	private final static String TAG = "PersonLikeAPI";

	private PersonLikeDao mDao;

	public PersonLikeAPI(DaoSession session) {
		mDao = session.getPersonLikeDao();
	}

	/**
	 * Returns the row id greenDAO assigns to the inserted entity.
	 */
	public long addNewLike(PersonLike entity) {
		return mDao.insert(entity);
	}

	public List<PersonLike> getAllPersonLike() {
		return mDao.loadAll();
	}

	/**
	 * Deletes every row whose Id matches. Exceptions are logged and not rethrown.
	 */
	public void deletePersonLike(String id) {
		try {
			List<PersonLike> likes = mDao.queryBuilder().orderAsc()
					.where(PersonLikeDao.Properties.Id.eq(id)).list();
			for (PersonLike entity : likes) {
				mDao.delete(entity);
			}
		} catch (Exception exp) {
			FSLogcat.e(TAG, exp.getMessage());
		}
	}

	/**
	 * Returns the first match or null, so callers must check for null before using the result.
	 */
	public PersonLike getLikeById(String id) {
		List<PersonLike> likes = mDao
				.queryBuilder()
				.orderAsc()
				.where(PersonLikeDao.Properties.Id.eq(id))
				.list();
		if (likes == null || likes.size() <= 0) {
			return null;
		} else {
			return likes.get(0);
		}
	}

}
