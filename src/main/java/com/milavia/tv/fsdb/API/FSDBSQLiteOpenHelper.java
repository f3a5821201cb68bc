package com.milavia.tv.fsdb.API;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.milavia.tv.fsdb.dao.DaoMaster;

/**
 * Open helper of the app database that keeps its rows on a schema upgrade.
 */
public class FSDBSQLiteOpenHelper extends DaoMaster.OpenHelper {

    public FSDBSQLiteOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }
}
