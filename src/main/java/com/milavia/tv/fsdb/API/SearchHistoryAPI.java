/*
 * Keeps search terms in a greenDAO table, looked up by the exact SearchName text and listed by
 * createTime. Inserts use insertOrReplace, so a row with an existing primary key is overwritten
 * rather than rejected. Deletes go through getHistory and log errors instead of throwing them.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.SearchHistoryDao;
import com.milavia.tv.fsdb.entity.SearchHistory;

import java.util.List;

public class SearchHistoryAPI {

    private static final String TAG = "SearchHistoryAPI";

    private SearchHistoryDao mDao;

    public SearchHistoryAPI(DaoSession session) {
        mDao = session.getSearchHistoryDao();
    }

    public SearchHistory getHistory(String searchName) {
        // Matches the exact search text and returns the first hit, or null.
        List<SearchHistory> list = mDao.queryBuilder().where(SearchHistoryDao.Properties.SearchName.eq(searchName)).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public List<SearchHistory> getAllHistory(boolean descending) {
        if (descending) {
            return mDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.CreateTime).list();
        } else {
            return mDao.queryBuilder().orderAsc(SearchHistoryDao.Properties.CreateTime).list();
        }
    }

    /**
     * True unless insertOrReplace returns the row id -1.
     */
    public boolean addHistory(SearchHistory entity) {
        return mDao.insertOrReplace(entity) != -1;
    }

    /**
     * Uses a count query so no entities are loaded; the result is true for one or more matches.
     */
    public boolean hasHistory(String searchName) {
        return mDao.queryBuilder().where(SearchHistoryDao.Properties.SearchName.eq(searchName)).count() != 0;
    }

    /**
     * Returns false after logging when the update throws.
     */
    private boolean updateHistory(SearchHistory entity) {
        try {
            mDao.update(entity);
            return true;
        } catch (Exception exp) {
            FSLogcat.e(TAG, exp.getMessage());
            return false;
        }
    }

    /**
     * Exceptions from clearing the table are logged, so the caller cannot tell whether rows
     * remain.
     */
    public void deleteAllHistory() {
        try {
            mDao.deleteAll();
        } catch (Exception exp) {
            FSLogcat.e(TAG, exp.getMessage());
        }
    }

    /**
     * Removes only the first row with this SearchName; any other rows with the same text stay.
     */
    public void deleteHistory(String searchName) {
        try {
            SearchHistory entity = getHistory(searchName);
            if (entity != null) {
                mDao.delete(entity);
            }
        } catch (Exception exp) {
            FSLogcat.e(TAG, exp.getMessage());
        }
    }

}
