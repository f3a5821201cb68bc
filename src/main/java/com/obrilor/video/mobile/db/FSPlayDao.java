package com.obrilor.video.mobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the play SDK's DAOs: runs SQL on one database handle.
 */
public abstract class FSPlayDao {

    /** The tables FSPlayDb.open can give a DAO for. */
    public enum Dao {
        FSVideoDownloadDao
    }

    private SQLiteDatabase mDb;

    public FSPlayDao(SQLiteDatabase db) {
        mDb = db;
    }

    public void execute(String sql) {
        mDb.execSQL(sql);
    }

    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }
}
