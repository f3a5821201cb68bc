/*
 * Opens obrilor_play.db at version 1 through SQLiteOpenHelper and defines the fs_vendor_download
 * schema. onCreate runs the create statement on a fresh file. onUpgrade reruns the same statement,
 * which "if not exists" makes harmless, and then hands the database to FSPlayDbUpgrade for the
 * one-time data sync. Failures in either hook are logged and swallowed, so opening the database
 * still succeeds.
 */
package com.obrilor.video.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrilor.video.logger.FSLogcat;

/**
 * Helper for obrilor_play.db. It holds only the download table.
 */
public class FSPlayDbObrilor extends SQLiteOpenHelper {
    private static final String TAG = "FSPlayDbObrilor";
    private final static String DB_NAME = "obrilor_play.db";
    private final static int DB_VERSION = 1;
    // 视频下载
    public static final String TABLE_VENDOR_DOWNLOAD = "fs_vendor_download";
    /**
     * The column order here fixes the positions that FSVideoDownloadDao.queryBySql reads after
     * select *: _id is 0, downloadId is 1, and so on up to realPath at 18. Adding or reordering
     * columns shifts those indices. SQLite does not enforce the declared varchar lengths.
     */
    private static final String SQL_CREATE_TABLE_VENDOR_DOWNLOAD = "create table if not exists " + TABLE_VENDOR_DOWNLOAD + "(" +
            "_id           \t\t integer primary key autoincrement," +
            "downloadId           varchar(128) not null default ''," +
            "status             \t integer not null default 5," +
            "path             \t varchar(512) not null," +
            "resolution           integer not null default 0," +
            "size           \t \t long not null default 0," +
            "done            \t long not null default 0," +
            "extras            \t varchar(512) not null," +
            "vid            \t \t varchar(32) not null default ''," +
            "num            \t \t varchar(8) not null default '0'," +
            "downloadType         integer not null default 0," +
            "downloadUrl          varchar(128) not null default ''," +
            "cp            \t     varchar(32) not null default ''," +
            "access_token         varchar(128) not null default ''," +
            "ouid            \t varchar(128) not null default ''," +
            "param            \t varchar(128) not null default ''," +
            "account\t\t\t \t varchar(128) not null default ''," +
            "fileName\t\t\t varchar(128) not null default ''," +
            "realPath\t\t     varchar(512) not null default ''" +
            ");";
    /**
     * Kept only to pass to FSPlayDbUpgrade during onUpgrade.
     */
    private Context mContext;

    public FSPlayDbObrilor(Context mContext) {
        super(mContext, DB_NAME, null, DB_VERSION);
        this.mContext = mContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // 创建视频下载数据表
            db.execSQL(SQL_CREATE_TABLE_VENDOR_DOWNLOAD);
        } catch (Exception e) {
            FSLogcat.e(TAG, "Error in onCreate !");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade whose target is DB_VERSION is handled. Any other newVersion falls
        // through the switch and changes nothing.
        switch (newVersion) {
            case DB_VERSION:
                try {
                    // 创建视频下载数据表
                    db.execSQL(SQL_CREATE_TABLE_VENDOR_DOWNLOAD);
                    // 同步数据
                    FSPlayDbUpgrade upgrade = new FSPlayDbUpgrade(db, mContext);
                    upgrade.upgradeDbData();
                } catch (Exception e) {
                    FSLogcat.e(TAG, "Error in onUpgrade !");
                }
                break;
        }
    }
}
