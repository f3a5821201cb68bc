/*
 * Reads and writes rows of fs_vendor_download by formatting SQL text and running it through an
 * inner FSPlayDao. getInstance takes the shared instance from FSPlayDb.open, which needs
 * FSPlayDb.init to run first. init must then be called on that instance, because every statement
 * goes through queryBySql or executeBySql, and both use mFsDao. Until init runs, writes do nothing
 * and list queries return null.
 */
package com.obrilor.video.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrilor.video.logger.FSLogcat;

import java.util.ArrayList;
import java.util.List;

public class FSVideoDownloadDao extends FSPlayDao {
    private static FSVideoDownloadDao mInstance;
    private InnerFsDao mFsDao;
    private final String TAG = "FSVendorDownloadDao";

    public FSVideoDownloadDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The cast holds because open returns an FSVideoDownloadDao for Dao.FSVideoDownloadDao. If
     * FSPlayDb has not been initialised, open dereferences a null helper and throws a
     * NullPointerException.
     */
    public static FSVideoDownloadDao getInstance() {
        if (mInstance == null) {
            synchronized (FSVideoDownloadDao.class) {
                if (mInstance == null) {
                    mInstance = (FSVideoDownloadDao) FSPlayDbImpl.getInstance().open(Dao.FSVideoDownloadDao);
                }
            }
        }

        return mInstance;
    }

    /**
     * Opens its own FSPlayDbObrilor helper, separate from the one in FSPlayDbImpl. Only the first
     * call has any effect.
     */
    public void init(Context context) {
        if (mFsDao == null) {
            FSPlayDbObrilor dbObrilor = new FSPlayDbObrilor(context);
            mFsDao = new InnerFsDao(dbObrilor.getWritableDatabase());
        }
    }

    public void insert(FSDbVideoDownloadEntity entity) {
        if (entity == null) {
            return;
        }

        // For example, an entity with downloadId "d1" yields "insert into
        // fs_vendor_download(_id,downloadId,status,...) values(null,'d1',0,...);".
        String sql = String.format("insert into %s(%s) values(%s);"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, entity.getSqlKeys(), entity.getSqlValues());
        // 插入语句含有access_token, 不输出完整SQL
        FSLogcat.d(TAG, "insert downloadId=" + entity.getDownloadId());
        executeBySql(sql);
    }

    /**
     * Rewrites eight columns of each row that matches downloadId. For example, update("d1", "/x",
     * 100, 40, 1, null, 3, "a'b") gives "update fs_vendor_download set status=3, path='/x',
     * size=100, done=40, downloadType=1, downloadUrl='', fileName='a''b' where downloadId='d1';".
     * There is no empty check here, so a null or empty downloadId becomes '' and matches rows
     * stored with the column default.
     */
    public void update(String downloadId, String path, long size, long done, int type, String url, int status, String fileName) {
        String sql = String.format("update %s set status=%d, path=%s, size=%d, done=%d, downloadType=%d, downloadUrl=%s, fileName=%s where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, status, sqlStrValue(path), size, done, type, sqlStrValue(url), sqlStrValue(fileName), sqlStrValue(downloadId));
        FSLogcat.d(TAG, "update sql=" + sql);
        executeBySql(sql);
    }

    /**
     * path takes the directory and realPath the full file path, and all three columns are set in
     * one statement.
     */
    public void updateDirAndFilePath(String downloadId, String dirPath, String fileName, String filePath) {
        String sql = String.format("update %s set path=%s, fileName=%s, realPath=%s where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, sqlStrValue(dirPath), sqlStrValue(fileName), sqlStrValue(filePath), sqlStrValue(downloadId));
        FSLogcat.d(TAG, "updateDirAndFilePath sql=" + sql);
        executeBySql(sql);
    }

    public void updateStatus(String downloadId, int status) {
        String sql = String.format("update %s set status=%d where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, status, sqlStrValue(downloadId));
        FSLogcat.d(TAG, "updateStatus sql=" + sql);
        executeBySql(sql);
    }

    public void updateProgress(String downloadId, long done) {
        String sql = String.format("update %s set done=%d where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, done, sqlStrValue(downloadId));
        FSLogcat.d(TAG, "updateProgress sql=" + sql);
        executeBySql(sql);
    }

    /**
     * Writes done and status in a single statement, so both change together.
     */
    public void updateProgress(String downloadId, long done, int status) {
        String sql = String.format("update %s set done=%d, status=%d where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, done, status, sqlStrValue(downloadId));
        FSLogcat.d(TAG, "updateProgress sql=" + sql);
        executeBySql(sql);
    }

    public void updateExtras(String downloadId, String extras) {
        String sql = String.format("update %s set extras=%s where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, sqlStrValue(extras), sqlStrValue(downloadId));
        FSLogcat.d(TAG, "updateStatus sql=" + sql);
        executeBySql(sql);
    }

    /**
     * downloadId has no unique constraint, so when several rows share it, the first row the query
     * returns is used. An empty id, no match, or a DAO without init all give null.
     */
    public FSDbVideoDownloadEntity queryEntityByDownloadId(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) {
            return null;
        }

        String sql = String.format("select * from %s where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, sqlStrValue(downloadId));
        FSLogcat.d(TAG, "queryAll sql=" + sql);
        List<FSDbVideoDownloadEntity> list = queryBySql(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * The same lookup narrowed by downloadType; for example, type 2 adds "and downloadType=2".
     */
    public FSDbVideoDownloadEntity queryEntityByIdAndType(String downloadId, int type) {
        if (TextUtils.isEmpty(downloadId)) {
            return null;
        }

        String sql = String.format("select * from %s where downloadId=%s and downloadType=%d;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, sqlStrValue(downloadId), type);
        FSLogcat.d(TAG, "queryAll sql=" + sql);
        List<FSDbVideoDownloadEntity> list = queryBySql(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Compares url with the downloadUrl column. It returns false for empty input, for no match, or
     * for a DAO without init.
     */
    public boolean isExistsByHashId(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String sql = String.format("select * from %s where downloadUrl=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, sqlStrValue(url));
        FSLogcat.d(TAG, "isExistsByHashId sql=" + sql);
        List<FSDbVideoDownloadEntity> list = queryBySql(sql);
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Lower status values come first.
     */
    public List<FSDbVideoDownloadEntity> queryAll() {
        String sql = String.format("select * from %s order by status asc;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD);
        FSLogcat.d(TAG, "queryAll sql=" + sql);
        return queryBySql(sql);
    }

    public List<FSDbVideoDownloadEntity> queryAllDownloaded() {
        String sql = String.format("select * from %s where status=6;", FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD);
        FSLogcat.d(TAG, "queryAllDownloaded sql=" + sql);
        return queryBySql(sql);
    }

    /**
     * Together with the status=6 filter in queryAllDownloaded, this splits rows at 6, so rows
     * whose status is above 6 appear in neither list.
     */
    public List<FSDbVideoDownloadEntity> queryAllUndownloaded() {
        String sql = String.format("select * from %s where status<6 order by status asc;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD);
        FSLogcat.d(TAG, "queryAllUndownloaded sql=" + sql);
        return queryBySql(sql);
    }

    /**
     * A varargs call wraps all its deletes in one transaction, and any empty ids are skipped by
     * delete(String). A call with exactly one String argument resolves to delete(String) instead
     * and runs without this transaction.
     */
    public void delete(String... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }

        if (mFsDao != null) {
            mFsDao.beginTransaction();
            for (String str : ids) {
                delete(str);
            }
            mFsDao.setTransactionSuccessful();
            mFsDao.endTransaction();
        }
    }

    public void delete(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) {
            return;
        }

        String sql = String.format("delete from %s where downloadId=%s;"
                , FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD, sqlStrValue(downloadId));
        FSLogcat.d(TAG, "delete sql=" + sql);
        executeBySql(sql);
    }

    /**
     * Removes every row. The AUTOINCREMENT counter in sqlite_sequence is not reset, so new _id
     * values continue above the old ones.
     */
    public void clear() {
        String sql = String.format("delete from %s;", FSPlayDbObrilor.TABLE_VENDOR_DOWNLOAD);
        FSLogcat.d(TAG, "clear sql=" + sql);
        executeBySql(sql);
    }

    /**
     * Reads columns by position, matching the create order in FSPlayDbObrilor: index 0 is _id and
     * is skipped, then index 1 is downloadId, and so on up to realPath at 18. An exception
     * mid-read is printed and the rows built so far are returned. A query with no rows gives an
     * empty list.
     */
    private List<FSDbVideoDownloadEntity> queryBySql(String sql) {
        if (mFsDao == null) {
            FSLogcat.d(TAG, "executeBySql fsDao is null");
            return null;
        }
        Cursor cursor = null;
        List<FSDbVideoDownloadEntity> list = new ArrayList<FSDbVideoDownloadEntity>();
        try {
            cursor = mFsDao.query(sql);
            while (cursor.moveToNext()) {
                FSDbVideoDownloadEntity entity = new FSDbVideoDownloadEntity();
                entity.setDownloadId(cursor.getString(1));
                entity.setStatus(cursor.getInt(2));
                entity.setPath(cursor.getString(3));
                entity.setResolution(cursor.getInt(4));
                entity.setSize(cursor.getLong(5));
                entity.setDone(cursor.getLong(6));
                entity.setExtras(cursor.getString(7));
                entity.setVid(cursor.getString(8));
                entity.setNum(cursor.getString(9));
                entity.setDownloadType(cursor.getInt(10));
                entity.setDownloadUrl(cursor.getString(11));
                entity.setCp(cursor.getString(12));
                entity.setAccess_token(cursor.getString(13));
                entity.setOuid(cursor.getString(14));
                entity.setParam(cursor.getString(15));
                entity.setAccount(cursor.getString(16));
                entity.setFileName(cursor.getString(17));
                entity.setRealPath(cursor.getString(18));
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Exceptions are printed and swallowed, so callers get no sign that a statement failed.
     */
    private void executeBySql(String sql) {
        if (mFsDao == null) {
            FSLogcat.d(TAG, "executeBySql fsDao is null");
            return;
        }
        try {
            FSLogcat.d(TAG, "executeBySql");
            mFsDao.execute(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the database opened in init. The query, execute and transaction calls above go through
     * this instance.
     */
    private class InnerFsDao extends FSPlayDao {

        public InnerFsDao(SQLiteDatabase db) {
            super(db);
        }

    }

    /**
     * Uses the same quoting as FSDbVideoDownloadEntity.sqlStrValue: null or empty gives '', and
     * "a'b" gives 'a''b'.
     */
    private String sqlStrValue(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        // 转义单引号, 避免破坏SQL语句
        return String.format("'%s'", str.replace("'", "''"));
    }
}
