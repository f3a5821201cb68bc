/*
 * Holds one lazily created FSDB per process, which opens the vplus.db database and hands out one
 * API object per table. init builds a DaoMaster on the writable database and gives each API its
 * own DaoSession from it. All APIs therefore work on the same SQLiteDatabase object but keep
 * separate session state. init must run before any getter, because until then every getter returns
 * null.
 */
package com.milavia.tv.fsdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.milavia.tv.fsdb.API.DownloadVideoAPI;
import com.milavia.tv.fsdb.API.DownloadedSubtitleAPI;
import com.milavia.tv.fsdb.API.FSDBSQLiteOpenHelper;
import com.milavia.tv.fsdb.API.MyCollectionAPI;
import com.milavia.tv.fsdb.API.PersonLikeAPI;
import com.milavia.tv.fsdb.API.PlayHistoryAPI;
import com.milavia.tv.fsdb.API.PlayRecordAPI;
import com.milavia.tv.fsdb.API.SearchHistoryAPI;
import com.milavia.tv.fsdb.API.TorrentDownloadAPI;
import com.milavia.tv.fsdb.API.TorrentFileInfoAPI;
import com.milavia.tv.fsdb.dao.DaoMaster;

public class FSDB {

    private static FSDB _instance;
    private static final String DB_NAME = "vplus.db";

    /**
     * Provide access to instance of storage
     *
     * @return instance of storage
     */
    public static FSDB instance() {
        // The unsynchronized check avoids locking on every call. The second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (_instance == null) {
            synchronized (FSDB.class) {
                if (_instance == null) {
                    _instance = new FSDB();
                }
            }
        }

        return _instance;
    }

    private SearchHistoryAPI mSearchHistoryAPI;
    private PlayHistoryAPI mPlayHistoryAPI;
    private TorrentDownloadAPI mTorrentDownloadAPI;
    private TorrentFileInfoAPI mTorrentFileInfoAPI;
    private DownloadedSubtitleAPI mDownloadedSubtitleAPI;
    private DownloadVideoAPI mDownloadVideoAPI;
    private PersonLikeAPI mPersonLikeAPI;
    private MyCollectionAPI myCollectionAPI;
    private PlayRecordAPI mPlayRecordAPI;

    /**
     * Private, so instance() is the only way to obtain the object.
     */
    private FSDB() {
    }

    /**
     * Calling init again replaces every API with a new one bound to a newly opened helper.
     * References that callers already hold keep their old sessions.
     */
    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // getWritableDatabase opens or creates the database file and may run schema creation or
        // upgrade, so this call does disk work on the calling thread.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // Each API receives its own newSession(), so entity caches are not shared between APIs
        // even though they write to the same database.
        mSearchHistoryAPI = new SearchHistoryAPI(daoMaster.newSession());
        mPlayHistoryAPI = new PlayHistoryAPI(daoMaster.newSession());
        mPlayRecordAPI = new PlayRecordAPI(daoMaster.newSession());
        mTorrentDownloadAPI = new TorrentDownloadAPI(daoMaster.newSession());
        mTorrentFileInfoAPI = new TorrentFileInfoAPI(daoMaster.newSession());
        mDownloadedSubtitleAPI = new DownloadedSubtitleAPI(daoMaster.newSession());
        mDownloadVideoAPI = new DownloadVideoAPI(daoMaster.newSession());
        mPersonLikeAPI = new PersonLikeAPI(daoMaster.newSession());
        myCollectionAPI = new MyCollectionAPI(daoMaster.newSession());
        new FSDBSQLiteOpenHelper(context, DB_NAME, null);
    }

    /**
     * Each getter returns the field set by init, or null if init has not run yet.
     */
    public PersonLikeAPI getPersonLikeAPI() {
        return mPersonLikeAPI;
    }

    public SearchHistoryAPI getSearchHistoryAPI() {
        return mSearchHistoryAPI;
    }

    public MyCollectionAPI getMyCollectionAPI() {
        return myCollectionAPI;
    }

    public PlayHistoryAPI getPlayHistoryAPI() {
        return mPlayHistoryAPI;
    }

    public PlayRecordAPI getPlayRecordAPI() {
        return mPlayRecordAPI;
    }

    public TorrentDownloadAPI getTorrentDownloadAPI() {
        return mTorrentDownloadAPI;
    }

    public TorrentFileInfoAPI getTorrentFileInfoAPI() {
        return mTorrentFileInfoAPI;
    }

    public DownloadedSubtitleAPI getDownloadedSubtitleAPI() {
        return mDownloadedSubtitleAPI;
    }

    public DownloadVideoAPI getDownloadVideoAPI() {
        return mDownloadVideoAPI;
    }

}
