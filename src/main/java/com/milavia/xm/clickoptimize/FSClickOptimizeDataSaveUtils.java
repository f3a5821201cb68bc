/*
 * Reads and writes per-sid click records (startTime, updateTime, clickCount) in the table defined
 * by FSClickOptimizeDatabaseHelper. The constructor opens the writable database once, and every
 * method uses that handle until closeDB. Inserts, updates and deletes report their outcome only
 * through log lines, and the lookup returns null rather than failing when no row matches.
 */
package com.milavia.xm.clickoptimize;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FSClickOptimizeDataSaveUtils {
    public static final String TAG = "FSCODataSaveDB";
    /**
     * Shared by all methods; none of them may be called after closeDB.
     */
    public SQLiteDatabase database;
    public FSClickOptimizeDatabaseHelper databaseHelper;

    public FSClickOptimizeDataSaveUtils(Context context) {
        databaseHelper = FSClickOptimizeDatabaseHelper.getInstance(context);
        if (database == null) {
            database = databaseHelper.getWritableDatabase();
        }
    }

    public void closeDB() {
        // Errors from closing are caught and printed, so callers never see them.
        try {
            if (database != null) {
                database.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加数据
     */
    public void dbAddClickData(String sid, long time, long currentTimeMillis, int count) {
        // Because sid is the primary key, inserting a sid that already exists fails;
        // SQLiteDatabase.insert then returns -1 and only the failure log is written, with no
        // exception.
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("startTime", time);
        values.put("updateTime", currentTimeMillis);
        values.put("clickCount", count);
        long result = database.insert(FSClickOptimizeDatabaseHelper.TB_NAME, null, values);
        if (result == -1) {
            Log.d(TAG, "dbAddClickData: 数据插入失败！");
        } else {
            Log.d(TAG, "dbAddClickData: 数据插入成功!" + result);
        }
    }

    /**
     * 根据id删除数据
     */
    public void dbDel(String sid) {
        // Removes the row with this sid; at most one exists because sid is the primary key, and a
        // missing sid only logs that nothing was deleted.
        String whereClause = "sid=?";
        String[] whereArgs = {sid};
        //删除
        int resultCode = database.delete(FSClickOptimizeDatabaseHelper.TB_NAME, whereClause, whereArgs);
        if (resultCode > 0) {
            Log.d(TAG, "dbDel: 数据删除成功!");
        } else {
            Log.d(TAG, "dbDel: 数据未删除!");
        }
    }

    public void dbFindAll() {
        String table = FSClickOptimizeDatabaseHelper.TB_NAME;
        String[] columns = null;             // 要查询的列，所有列用null
        String selection = null;             // 要查询的条件
        String[] selectionArgs = null;       // 查询条件的参数
        String groupBy = null;               // 对查询结果进行分组
        String having = null;                // 对分组的结果进行限制
        String orderBy = null;               // 对查询结果进行排序
        // Null columns select all of them in table order sid, startTime, updateTime, clickCount,
        // and the positional getters 0 to 3 below depend on that order.
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        cursor.moveToFirst();
        // Each row is only built and logged; nothing is returned or kept.
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                String sid = cursor.getString(0);
                long startTime = cursor.getLong(1);
                long updateTime = cursor.getLong(2);
                int clickCount = cursor.getInt(3);
                FSClickOptimizeClickData clickData = new FSClickOptimizeClickData(sid, startTime, updateTime, clickCount);
                Log.d(TAG, "dbFindAll: " + clickData.toString());
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * 根据id查找数据
     */
    public FSClickOptimizeClickData dbFindClickData(String sid) {
        String table = FSClickOptimizeDatabaseHelper.TB_NAME;
        String[] columns = {"startTime, updateTime,clickCount"};  // 要查询的列
        String selection = "sid=?";    // 要查询的条件
        String[] selectionArgs = {sid};  // 查询条件的参数
        String groupBy = null;      // 对查询结果进行分组
        String having = null;       // 对分组的结果进行限制
        String orderBy = null;      // 对查询结果进行排序

        FSClickOptimizeClickData clickData = null;
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy);
        // Yields the first matching row or null when the sid has no row; the cursor is closed on
        // both paths.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // These columns are read by name rather than by position.
            long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
            int clickCount = cursor.getInt(cursor.getColumnIndex("clickCount"));
            clickData = new FSClickOptimizeClickData(sid, startTime, updateTime, clickCount);
            Log.d(TAG, "dbFindClickData: " + clickData.toString());
            cursor.close();
        } else {
            cursor.close();
        }
        return clickData;
    }

    /**
     * 根据id更新数据
     */
    public void dbUpdateClickData(FSClickOptimizeClickData clickData) {
        String table = FSClickOptimizeDatabaseHelper.TB_NAME;  //表名字
        ContentValues values = new ContentValues();
        // Overwrites all three values in the row matching clickData.sid; if no row matches,
        // resultCode is 0 and nothing is created, so a new sid needs dbAddClickData.
        values.put("updateTime", clickData.updateTime);
        values.put("clickCount", clickData.clickCount);
        values.put("startTime", clickData.startTime);

        String whereClause = "sid=?";
        String[] whereArgs = {clickData.sid};

        //更新
        int resultCode = database.update(table, values, whereClause, whereArgs);
        if (resultCode > 0) {
            Log.d(TAG, "dbUpdateClickData: 数据更新成功！");
        } else {
            Log.d(TAG, "dbUpdateClickData: 数据未更新！");
        }
        Log.d(TAG, "dbUpdateClickData: " + clickData.toString());
    }

    /**
     * 添加数据
     */
    public void dbAddClickData(FSClickOptimizeClickData clickData) {
        // Same insert as the field-wise overload but taking the values from clickData; a duplicate
        // sid also makes insert return -1, which is only logged.
        ContentValues values = new ContentValues();
        values.put("sid", clickData.sid);
        values.put("startTime", clickData.startTime);
        values.put("updateTime", clickData.updateTime);
        values.put("clickCount", clickData.clickCount);
        long result = database.insert(FSClickOptimizeDatabaseHelper.TB_NAME, null, values);
        if (result == -1) {
            Log.d(TAG, "dbAddClickData: 数据插入失败！");
        } else {
            Log.d(TAG, "dbAddClickData: 数据插入成功!" + result);
        }
        Log.d(TAG, "dbAddClickData: " + clickData.toString());
    }
}
