/*
 * Maps DownloadVideo objects to rows of the DOWNLOAD_VIDEO table for greenDAO. Properties gives
 * each field a 0-based ordinal and a column name, createTable lays out the columns in that same
 * order, bindValues writes an entity into statement slots numbered ordinal+1, and readEntity reads
 * cursor columns offset+ordinal back into an entity. These four orderings must agree exactly, so
 * adding, removing or reordering a field means editing all of them together, plus the table lists
 * in DaoMaster when a table is added or removed.
 */
package com.milavia.tv.fsdb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavia.tv.fsdb.entity.DownloadVideo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWNLOAD_VIDEO".
*/
public class DownloadVideoDao extends AbstractDao<DownloadVideo, Long> {

    /**
     * Unquoted table name; createTable and dropTable spell the same name inside double quotes, so
     * a rename must change all three.
     */
    public static final String TABLENAME = "DOWNLOAD_VIDEO";

    /**
     * Properties of entity DownloadVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in the _id column; as a nullable Long it lets a new entity
         * be inserted without an id and receive one.
         */
        public final static Property RecordID = new Property(0, Long.class, "recordID", true, "_id");
        public final static Property Mis_vid = new Property(1, String.class, "mis_vid", false, "MIS_VID");
        public final static Property Video_id = new Property(2, String.class, "video_id", false, "VIDEO_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Still = new Property(5, String.class, "still", false, "STILL");
        public final static Property Playnum = new Property(6, String.class, "playnum", false, "PLAYNUM");
        public final static Property Duration = new Property(7, String.class, "duration", false, "DURATION");
        public final static Property Template = new Property(8, String.class, "template", false, "TEMPLATE");
        public final static Property DefinitionCode = new Property(9, String.class, "definitionCode", false, "DEFINITION_CODE");
        public final static Property DefinitionName = new Property(10, String.class, "definitionName", false, "DEFINITION_NAME");
        public final static Property Infohash = new Property(11, String.class, "infohash", false, "INFOHASH");
        public final static Property Finfohash = new Property(12, String.class, "finfohash", false, "FINFOHASH");
        public final static Property Filename = new Property(13, String.class, "filename", false, "FILENAME");
        /**
         * Filesize, Downloadtype, DownloadState, CreateTM and UpdateTM are primitives: their
         * columns are NOT NULL and they are bound and read without null checks, so an unset field
         * is stored as 0 rather than NULL.
         */
        public final static Property Filesize = new Property(14, long.class, "filesize", false, "FILESIZE");
        public final static Property Http = new Property(15, String.class, "http", false, "HTTP");
        public final static Property Fsp = new Property(16, String.class, "fsp", false, "FSP");
        public final static Property Downloadtype = new Property(17, int.class, "downloadtype", false, "DOWNLOADTYPE");
        public final static Property DownloadState = new Property(18, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property Path = new Property(19, String.class, "path", false, "PATH");
        public final static Property CreateTM = new Property(20, long.class, "createTM", false, "CREATE_TM");
        public final static Property UpdateTM = new Property(21, long.class, "updateTM", false, "UPDATE_TM");
    }


    /**
     * The single-argument form gives a DAO with no session attached.
     */
    public DownloadVideoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail if the table already exists;
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order is what the bindValues slots and readEntity offsets assume;
        // AUTOINCREMENT makes SQLite hand out increasing ids and not reuse the id of a deleted
        // last row.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordID
                "\"MIS_VID\" TEXT ," + // 1: mis_vid
                "\"VIDEO_ID\" TEXT ," + // 2: video_id
                "\"TITLE\" TEXT ," + // 3: title
                "\"NAME\" TEXT ," + // 4: name
                "\"STILL\" TEXT ," + // 5: still
                "\"PLAYNUM\" TEXT ," + // 6: playnum
                "\"DURATION\" TEXT ," + // 7: duration
                "\"TEMPLATE\" TEXT ," + // 8: template
                "\"DEFINITION_CODE\" TEXT ," + // 9: definitionCode
                "\"DEFINITION_NAME\" TEXT ," + // 10: definitionName
                "\"INFOHASH\" TEXT ," + // 11: infohash
                "\"FINFOHASH\" TEXT ," + // 12: finfohash
                "\"FILENAME\" TEXT ," + // 13: filename
                "\"FILESIZE\" INTEGER NOT NULL ," + // 14: filesize
                "\"HTTP\" TEXT ," + // 15: http
                "\"FSP\" TEXT ," + // 16: fsp
                "\"DOWNLOADTYPE\" INTEGER NOT NULL ," + // 17: downloadtype
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 18: downloadState
                "\"PATH\" TEXT ," + // 19: path
                "\"CREATE_TM\" INTEGER NOT NULL ," + // 20: createTM
                "\"UPDATE_TM\" INTEGER NOT NULL);"); // 21: updateTM
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op instead of an error,
        // which DevOpenHelper.onUpgrade relies on through dropAllTables.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_VIDEO\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement greenDAO compiled for insert or update through its DatabaseStatement
     * wrapper; the SQLiteStatement overload below does the same on the platform statement type and
     * must stay identical in slot numbers.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadVideo entity) {
        // Statements are reused across calls, so old bindings are cleared first; every slot
        // skipped below for a null field is then SQL NULL rather than a value left over from a
        // previous entity.
        stmt.clearBindings();

        // Slots are 1-based, one above the Properties ordinal: recordID, ordinal 0, goes to slot
        // 1. A null id leaves the slot NULL and SQLite assigns the next rowid on insert.
        Long recordID = entity.getRecordID();
        if (recordID != null) {
            stmt.bindLong(1, recordID);
        }

        String mis_vid = entity.getMis_vid();
        if (mis_vid != null) {
            stmt.bindString(2, mis_vid);
        }

        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(3, video_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String still = entity.getStill();
        if (still != null) {
            stmt.bindString(6, still);
        }

        String playnum = entity.getPlaynum();
        if (playnum != null) {
            stmt.bindString(7, playnum);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(8, duration);
        }

        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(9, template);
        }

        String definitionCode = entity.getDefinitionCode();
        if (definitionCode != null) {
            stmt.bindString(10, definitionCode);
        }

        String definitionName = entity.getDefinitionName();
        if (definitionName != null) {
            stmt.bindString(11, definitionName);
        }

        String infohash = entity.getInfohash();
        if (infohash != null) {
            stmt.bindString(12, infohash);
        }

        String finfohash = entity.getFinfohash();
        if (finfohash != null) {
            stmt.bindString(13, finfohash);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(14, filename);
        }
        // Primitive fields are bound unconditionally; filesize, ordinal 14, fills slot 15.
        stmt.bindLong(15, entity.getFilesize());

        String http = entity.getHttp();
        if (http != null) {
            stmt.bindString(16, http);
        }

        String fsp = entity.getFsp();
        if (fsp != null) {
            stmt.bindString(17, fsp);
        }
        // The two int fields, ordinals 17 and 18, go to slots 18 and 19, widened to long for
        // binding.
        stmt.bindLong(18, entity.getDownloadtype());
        stmt.bindLong(19, entity.getDownloadState());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(20, path);
        }
        // createTM and updateTM fill the last slots, 21 and 22, so the statement carries 22
        // values, one for each column created above.
        stmt.bindLong(21, entity.getCreateTM());
        stmt.bindLong(22, entity.getUpdateTM());
    }

    /**
     * Same slot layout as the DatabaseStatement overload above; a change to one overload must be
     * copied to the other or the two paths would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadVideo entity) {
        // Cleared for the same reason as above: slots of null fields must end up NULL.
        stmt.clearBindings();

        Long recordID = entity.getRecordID();
        if (recordID != null) {
            stmt.bindLong(1, recordID);
        }

        String mis_vid = entity.getMis_vid();
        if (mis_vid != null) {
            stmt.bindString(2, mis_vid);
        }

        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(3, video_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String still = entity.getStill();
        if (still != null) {
            stmt.bindString(6, still);
        }

        String playnum = entity.getPlaynum();
        if (playnum != null) {
            stmt.bindString(7, playnum);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(8, duration);
        }

        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(9, template);
        }

        String definitionCode = entity.getDefinitionCode();
        if (definitionCode != null) {
            stmt.bindString(10, definitionCode);
        }

        String definitionName = entity.getDefinitionName();
        if (definitionName != null) {
            stmt.bindString(11, definitionName);
        }

        String infohash = entity.getInfohash();
        if (infohash != null) {
            stmt.bindString(12, infohash);
        }

        String finfohash = entity.getFinfohash();
        if (finfohash != null) {
            stmt.bindString(13, finfohash);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(14, filename);
        }
        stmt.bindLong(15, entity.getFilesize());

        String http = entity.getHttp();
        if (http != null) {
            stmt.bindString(16, http);
        }

        String fsp = entity.getFsp();
        if (fsp != null) {
            stmt.bindString(17, fsp);
        }
        stmt.bindLong(18, entity.getDownloadtype());
        stmt.bindLong(19, entity.getDownloadState());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(20, path);
        }
        stmt.bindLong(21, entity.getCreateTM());
        stmt.bindLong(22, entity.getUpdateTM());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key from column offset, giving null for a NULL _id. The offset
        // lets the same code read a row whose columns start partway along a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a fresh entity with the no-argument constructor and fills it through the
     * three-argument readEntity, so field reading lives in one place.
     */
    @Override
    public DownloadVideo readEntity(Cursor cursor, int offset) {
        DownloadVideo entity = new DownloadVideo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from cursor columns offset through offset+21 in
     * Properties order; with offset 0, column 14 becomes filesize.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadVideo entity, int offset) {
        // Nullable columns are tested with isNull first, so a NULL becomes null instead of
        // whatever getLong or getString would return for it.
        entity.setRecordID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMis_vid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideo_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStill(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlaynum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTemplate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDefinitionCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDefinitionName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInfohash(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFinfohash(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFilename(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // NOT NULL columns are read straight into primitives with no isNull check.
        entity.setFilesize(cursor.getLong(offset + 14));
        entity.setHttp(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFsp(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDownloadtype(cursor.getInt(offset + 17));
        entity.setDownloadState(cursor.getInt(offset + 18));
        entity.setPath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCreateTM(cursor.getLong(offset + 20));
        entity.setUpdateTM(cursor.getLong(offset + 21));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadVideo entity, long rowId) {
        // Called by greenDAO after an insert: the new SQLite rowid is written into recordID and
        // returned as the key, so the caller's object now carries its assigned id.
        entity.setRecordID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadVideo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getRecordID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(DownloadVideo entity) {
        // Unlike getKey this dereferences the entity, so the argument must be non-null; true means
        // an id has been set, by an earlier insert or a load.
        return entity.getRecordID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true; the greenDAO base class reads this flag, nothing in this file does.
        return true;
    }
    
}
