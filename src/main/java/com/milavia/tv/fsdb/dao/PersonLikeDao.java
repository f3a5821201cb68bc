/*
 * Maps PersonLike entities to the two-column PERSON_LIKE table: an autoincrement integer key _id
 * and a text ID column. Static helpers create and drop the table. bindValues writes an entity's
 * fields into an insert or update statement, and readKey and readEntity rebuild a key or an entity
 * from a cursor row, starting at a given column offset. After an insert, updateKeyAfterInsert
 * stores the generated row id in the entity, which getKey and hasKey then report.
 */
package com.milavia.tv.fsdb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavia.tv.fsdb.entity.PersonLike;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PERSON_LIKE".
*/
public class PersonLikeDao extends AbstractDao<PersonLike, Long> {

    public static final String TABLENAME = "PERSON_LIKE";

    /**
     * Properties of entity PersonLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals match the cursor offsets used below (0 for _id, 1 for ID), and the
         * statement bind indices are the ordinal plus one.
         */
        public final static Property RecordID = new Property(0, Long.class, "recordID", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
    }


    public PersonLikeDao(DaoConfig config) {
        super(config);
    }
    
    public PersonLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_LIKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordID
                "\"ID\" TEXT);"); // 1: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonLike entity) {
        // Bindings are cleared first so a null field stays NULL instead of keeping a value bound
        // for an earlier entity. A null recordID therefore leaves _id NULL, and SQLite assigns the
        // next autoincrement id.
        stmt.clearBindings();
 
        Long recordID = entity.getRecordID();
        if (recordID != null) {
            stmt.bindLong(1, recordID);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonLike entity) {
        stmt.clearBindings();
 
        Long recordID = entity.getRecordID();
        if (recordID != null) {
            stmt.bindLong(1, recordID);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 3, the key
        // comes from column 3 and ID from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PersonLike readEntity(Cursor cursor, int offset) {
        PersonLike entity = new PersonLike( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonLike entity, int offset) {
        entity.setRecordID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PersonLike entity, long rowId) {
        // Writes the row id SQLite generated back into the entity, so later updates and deletes
        // can find the row by key.
        entity.setRecordID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PersonLike entity) {
        // Null-safe: a null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getRecordID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(PersonLike entity) {
        // Unlike getKey, this dereferences entity directly, so it expects a non-null entity. It is
        // true once an insert has stored the row id.
        return entity.getRecordID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changed fields of an existing row through update
        // calls.
        return true;
    }
    
}
