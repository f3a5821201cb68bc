/*
 * Maps TorrentDownloadEntity objects, an info hash plus a creation time, to the
 * TORRENT_DOWNLOAD_ENTITY table through greenDAO's AbstractDao. The three Properties ordinals set
 * a column order that createTable, both bindValues overloads (bind index = ordinal + 1) and
 * readEntity (cursor column = offset + ordinal) all follow. An entity inserted with a null id gets
 * its key from SQLite's AUTOINCREMENT, and updateKeyAfterInsert writes that row id back onto it.
 */
package com.milavia.tv.fsdb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavia.tv.fsdb.entity.TorrentDownloadEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TORRENT_DOWNLOAD_ENTITY".
*/
public class TorrentDownloadEntityDao extends AbstractDao<TorrentDownloadEntity, Long> {

    public static final String TABLENAME = "TORRENT_DOWNLOAD_ENTITY";

    /**
     * Properties of entity TorrentDownloadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Infohash is nullable TEXT at ordinal 1, so it is bound at index 2 and read from offset +
         * 1.
         */
        public final static Property Infohash = new Property(1, String.class, "infohash", false, "INFOHASH");
        /**
         * A primitive long, so CREATE_TIME is declared NOT NULL and is never tested for null.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
    }


    public TorrentDownloadEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TorrentDownloadEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "TORRENT_DOWNLOAD_ENTITY"
        // (...), which is harmless when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"TORRENT_DOWNLOAD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFOHASH\" TEXT ," + // 1: infohash
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 2: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes dropping a table that is not there a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TORRENT_DOWNLOAD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TorrentDownloadEntity entity) {
        // Resetting all parameters to NULL first ensures that a null id or infohash, which is not
        // bound below, is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String infohash = entity.getInfohash();
        if (infohash != null) {
            stmt.bindString(2, infohash);
        }
        // Bound unconditionally because a primitive long has no null.
        stmt.bindLong(3, entity.getCreateTime());
    }

    /**
     * Same bindings as the Database overload above, for Android's SQLiteStatement; keep the two in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TorrentDownloadEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String infohash = entity.getInfohash();
        if (infohash != null) {
            stmt.bindString(2, infohash);
        }
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at offset + 0, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TorrentDownloadEntity readEntity(Cursor cursor, int offset) {
        // Starts from an empty entity and delegates to the three-argument readEntity for the
        // column mapping.
        TorrentDownloadEntity entity = new TorrentDownloadEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TorrentDownloadEntity entity, int offset) {
        // offset marks this entity's first column in the cursor; the id comes from offset + 0,
        // infohash from offset + 1 and createTime from offset + 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfohash(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TorrentDownloadEntity entity, long rowId) {
        // Stores the row id SQLite assigned on insert, so later updates and deletes can find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TorrentDownloadEntity entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(TorrentDownloadEntity entity) {
        // Unlike getKey, this needs a non-null entity; it is true once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
