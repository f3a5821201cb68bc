/*
 * Maps TorrentFileInfoEntity objects to the TORRENT_FILE_INFO_ENTITY SQLite table through
 * greenDAO's AbstractDao. Four things must stay in step: the column order in createTable, the
 * ordinals in Properties, the 1-based bind indices in both bindValues overloads and the 0-based
 * cursor offsets in readEntity. Adding or moving a column means changing all four together. On
 * insert, greenDAO binds the entity with bindValues, and afterwards updateKeyAfterInsert copies
 * the new row id back into the object. Reading fills every field from consecutive cursor columns,
 * starting at a given offset.
 */
package com.milavia.tv.fsdb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavia.tv.fsdb.entity.TorrentFileInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TORRENT_FILE_INFO_ENTITY".
*/
public class TorrentFileInfoEntityDao extends AbstractDao<TorrentFileInfoEntity, Long> {

    public static final String TABLENAME = "TORRENT_FILE_INFO_ENTITY";

    /**
     * Properties of entity TorrentFileInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and the last is the SQL column name;
         * only Id is flagged as primary key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerInfohash = new Property(1, String.class, "ownerInfohash", false, "OWNER_INFOHASH");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property PlayUrl = new Property(3, String.class, "playUrl", false, "PLAY_URL");
        /**
         * fileSize, fileID and isDownloading have primitive types and NOT NULL columns, so they
         * are always bound and are never read back as null.
         */
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileID = new Property(5, int.class, "fileID", false, "FILE_ID");
        public final static Property IsDownloading = new Property(6, boolean.class, "isDownloading", false, "IS_DOWNLOADING");
    }


    public TorrentFileInfoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TorrentFileInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, createTable(db, true) runs CREATE TABLE IF NOT EXISTS, which does nothing
        // when the table already exists; with false, SQLite raises an error on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TORRENT_FILE_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OWNER_INFOHASH\" TEXT ," + // 1: ownerInfohash
                "\"FILE_NAME\" TEXT ," + // 2: fileName
                "\"PLAY_URL\" TEXT ," + // 3: playUrl
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: fileSize
                "\"FILE_ID\" INTEGER NOT NULL ," + // 5: fileID
                "\"IS_DOWNLOADING\" INTEGER NOT NULL);"); // 6: isDownloading
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TORRENT_FILE_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TorrentFileInfoEntity entity) {
        // clearBindings resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL rather than keeping a value from an earlier use of the
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the _id parameter NULL, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ownerInfohash = entity.getOwnerInfohash();
        if (ownerInfohash != null) {
            stmt.bindString(2, ownerInfohash);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(4, playUrl);
        }
        stmt.bindLong(5, entity.getFileSize());
        stmt.bindLong(6, entity.getFileID());
        // Stored as 1 or 0, because SQLite has no boolean type.
        stmt.bindLong(7, entity.getIsDownloading() ? 1L: 0L);
    }

    /**
     * Binds exactly the same values as the DatabaseStatement overload, but for Android's
     * SQLiteStatement; the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TorrentFileInfoEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ownerInfohash = entity.getOwnerInfohash();
        if (ownerInfohash != null) {
            stmt.bindString(2, ownerInfohash);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(4, playUrl);
        }
        stmt.bindLong(5, entity.getFileSize());
        stmt.bindLong(6, entity.getFileID());
        stmt.bindLong(7, entity.getIsDownloading() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TorrentFileInfoEntity readEntity(Cursor cursor, int offset) {
        TorrentFileInfoEntity entity = new TorrentFileInfoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TorrentFileInfoEntity entity, int offset) {
        // offset is the cursor position of this entity's first column, and each field reads offset
        // plus its Property ordinal; with offset 3, for example, fileName comes from column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerInfohash(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlayUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.getLong(offset + 4));
        entity.setFileID(cursor.getInt(offset + 5));
        // Any nonzero value reads as true, which matches the 1 or 0 written by bindValues.
        entity.setIsDownloading(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TorrentFileInfoEntity entity, long rowId) {
        // Puts the row id that SQLite returned into the caller's object, so later updates or
        // deletes of that object can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TorrentFileInfoEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(TorrentFileInfoEntity entity) {
        // greenDAO's save uses this check to choose update over insert, so an entity whose id is
        // still null is inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
