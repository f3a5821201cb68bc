/*
 * Carries data from an older database layout into the current one, and runs from
 * FSPlayDbObrilor.onUpgrade. upgradeDbData first checks a FSPlayPreference flag. It then walks the
 * existing fs_vendor_download rows inside a transaction, drops a fixed set of old tables, and
 * finally sets the flag. isTableExist guards the row walk by looking the table up in
 * sqlite_master.
 */
package com.obrilor.video.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.playsdk.config.FSPlayPreference;
import com.obrilor.video.logger.FSLogcat;

/**
 * 数据库升级
 */
public class FSPlayDbUpgrade {

    private static final String TAG = "FSPlayDbUpgrade";

    private SQLiteDatabase mDb;
    private Context mContext;

    public FSPlayDbUpgrade(SQLiteDatabase db, Context context) {
        mDb = db;
        mContext = context;
    }

    /**
     * 这里进行历史数据同步
     */
    public void upgradeDbData() {
        // 判断是否需要同步历史数据
        boolean isUpgradeDb = FSPlayPreference.getInstance()
                .getBoolean(FSPlayPreference.PreferenceID.PREF_UPGRADE_DATABASE);
        // Once the flag is true, nothing below runs again. Both steps catch their own exceptions,
        // so the flag is set even when the sync or the drops fail.
        if (isUpgradeDb) {
            return;
        }

        // 升级VideoDownload数据
        upgradeVideoDownloadDb();
        // 删除老数据表
        deleteOldTables();

        // 数据库数据同步成功后, 更新属性
        FSPlayPreference.getInstance()
                .putBoolean(FSPlayPreference.PreferenceID.PREF_UPGRADE_DATABASE, true);
    }

    /**
     * 升级VideoDownload数据库
     */
    private void upgradeVideoDownloadDb() {
        String tableName = "fs_vendor_download";
        Cursor cursor = null;
        try {
            // Any exception jumps to the catch and skips setTransactionSuccessful, so
            // endTransaction in finally rolls back whatever this pass changed. The exception
            // itself is dropped.
            mDb.beginTransaction();
            if (isTableExist(mDb, tableName)) {
                // Rows are read newest first by lastupdatesuccesstime, then by updatetime.
                String sql = "select * from " + tableName + " order by lastupdatesuccesstime desc, updatetime desc;";
                cursor = mDb.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        syncVideoDownloadTableData(cursor);
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            mDb.endTransaction();
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 删除老的数据表
     */
    private void deleteOldTables() {
        // All the drops share one try, so if one fails the remaining ones are not attempted. "if
        // exists" keeps a missing table from raising an error.
        try {
            // 删除老版本的数据表
            mDb.execSQL("drop table if exists usersubscribe");
            mDb.execSQL("drop table if exists adconfig");
            mDb.execSQL("drop table if exists admaterial");
            mDb.execSQL("drop table if exists loadingadmaterial");
            mDb.execSQL("drop table if exists playhistoryinfos");
            mDb.execSQL("drop table if exists pushinfos");
            mDb.execSQL("drop table if exists searchhistory");
            mDb.execSQL("drop table if exists localvideofile");
            mDb.execSQL("drop table if exists localvideokeydir");
        } catch (Exception e) {
            FSLogcat.e(TAG, "deleteOldTables failed when onUpgrade, " + e.getMessage());
        }
    }

    // 同步一条历史下载数据
    private void syncVideoDownloadTableData(Cursor cursor) {
    }

    /**
     * 判断数据表是否存在
     */
    private boolean isTableExist(SQLiteDatabase db, String table) {
        boolean exits = false;
        // A null table or database answers false without querying. Any query error, caught below,
        // also gives false.
        if (table == null || db == null) {
            return false;
        }
        Cursor c = null;
        try {
            // The trimmed name is compared with sqlite_master's name column. count(*) always
            // yields one row, so for fs_vendor_download the count is 1 when the table exists and 0
            // when it does not.
            String sql = "select count(*) as c from Sqlite_master where type ='table' and name ='" + table.trim()
                    + "' ";

            c = db.rawQuery(sql, null);
            if (c.moveToNext()) {
                int count = c.getInt(0);
                if (count > 0)
                    exits = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                try {
                    c.close();
                } catch (Exception e2) {
                }
            }

        }
        return exits;
    }
}
