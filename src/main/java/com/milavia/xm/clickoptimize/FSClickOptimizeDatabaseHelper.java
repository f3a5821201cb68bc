/*
 * Opens the click-optimization SQLite database and defines its single table, one row per sid with
 * start time, update time and click count, while getInstance hands out one shared helper.
 */
package com.milavia.xm.clickoptimize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class FSClickOptimizeDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "fs_ad_co_db";
    public static final int DB_VERSION = 1;
    public static final String TB_NAME = "ad_co_table";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    public static volatile FSClickOptimizeDatabaseHelper instance;

    public FSClickOptimizeDatabaseHelper(@Nullable Context context, @Nullable SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public static FSClickOptimizeDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FSClickOptimizeDatabaseHelper.class) {
                if (instance == null) {
                    // Uses the application context, so the shared helper does not keep the
                    // caller's activity alive.
                    instance = new FSClickOptimizeDatabaseHelper(context.getApplicationContext(), null);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TB_NAME + "( sid varchar(128) primary key,startTime NUMERIC,updateTime NUMERIC,clickCount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //先删除表格，再重新创建
        String drop_sql = "DROP TABLE IF EXISTS " + TB_NAME;
        // Raising DB_VERSION therefore drops every stored click record and starts again with an
        // empty table.
        db.execSQL(drop_sql);
        onCreate(db);
    }
}
