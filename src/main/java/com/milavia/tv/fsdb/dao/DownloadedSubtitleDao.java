/*
 * Maps DownloadedSubtitle objects to the three-column DOWNLOADED_SUBTITLE table: an autoincrement
 * _id plus nullable INFOHASH and FILE_NAME text. Properties ordinals 0 to 2, the CREATE TABLE
 * column order, bind slots 1 to 3 and cursor offsets +0 to +2 all describe the same order and must
 * change together. Inserts leave the id NULL when it is unset and copy the rowid SQLite assigns
 * back into the entity afterwards.
 */
package com.milavia.tv.fsdb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavia.tv.fsdb.entity.DownloadedSubtitle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWNLOADED_SUBTITLE".
*/
public class DownloadedSubtitleDao extends AbstractDao<DownloadedSubtitle, Long> {

    /**
     * Bare table name; the SQL in createTable and dropTable quotes the same name and must be
     * renamed with it.
     */
    public static final String TABLENAME = "DOWNLOADED_SUBTITLE";

    /**
     * Properties of entity DownloadedSubtitle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is ordinal 0 and the primary key; as a Long it can be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Infohash = new Property(1, String.class, "infohash", false, "INFOHASH");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
    }


    public DownloadedSubtitleDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadedSubtitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives plain CREATE TABLE, which fails if the table exists;
        // DaoMaster.OpenHelper.onCreate passes false for a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id is nullable TEXT, so a subtitle row may carry neither an infohash
        // nor a file name.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADED_SUBTITLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFOHASH\" TEXT ," + // 1: infohash
                "\"FILE_NAME\" TEXT);"); // 2: fileName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when asked; with it, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADED_SUBTITLE\"";
        db.execSQL(sql);
    }

    /**
     * Binds id, infohash and fileName to slots 1, 2 and 3, one above their ordinals; a null field
     * is skipped and stays NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadedSubtitle entity) {
        // The reused statement is cleared first so a skipped null field cannot keep an earlier
        // entity's value.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String infohash = entity.getInfohash();
        if (infohash != null) {
            stmt.bindString(2, infohash);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
    }

    /**
     * Platform SQLiteStatement twin of the overload above; both must bind the same fields to the
     * same slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadedSubtitle entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String infohash = entity.getInfohash();
        if (infohash != null) {
            stmt.bindString(2, infohash);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key read from column offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadedSubtitle readEntity(Cursor cursor, int offset) {
        // Created empty, then filled by the three-argument readEntity.
        DownloadedSubtitle entity = new DownloadedSubtitle();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadedSubtitle entity, int offset) {
        // Columns offset, offset+1 and offset+2 map to id, infohash and fileName; each NULL
        // becomes null rather than a cursor default.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfohash(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadedSubtitle entity, long rowId) {
        // Stores the rowid from the finished insert into id, so the same object can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadedSubtitle entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(DownloadedSubtitle entity) {
        // Requires a non-null entity; true once an id has been assigned by insert or load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; consulted by the greenDAO base class only.
        return true;
    }
    
}
