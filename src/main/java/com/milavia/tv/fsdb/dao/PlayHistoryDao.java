/*
 * Maps PlayHistory objects to and from rows of the PLAY_HISTORY SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when inserting, updating and loading. The ordinals in
 * Properties fix one column order that every step shares: createTable lists the columns in that
 * order, both bindValues overloads bind ordinal n at statement index n + 1, and readEntity reads
 * ordinal n from cursor column offset + n. When the _id key is null, SQLite assigns it, and
 * updateKeyAfterInsert copies the new row id back onto the entity.
 */
package com.milavia.tv.fsdb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavia.tv.fsdb.entity.PlayHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PLAY_HISTORY".
*/
public class PlayHistoryDao extends AbstractDao<PlayHistory, Long> {

    /**
     * The table this DAO works on; createTable and dropTable spell the name out again in their
     * SQL, so a rename has to change all three places.
     */
    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * Properties of entity PlayHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and column name. The ordinal is the cursor column relative to offset and one less than
         * the bind index. Id is the only key property and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Mis_vid = new Property(2, String.class, "mis_vid", false, "MIS_VID");
        public final static Property Video_id = new Property(3, String.class, "video_id", false, "VIDEO_ID");
        public final static Property InfoHash = new Property(4, String.class, "infoHash", false, "INFO_HASH");
        public final static Property Subtitle = new Property(5, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Still = new Property(6, String.class, "still", false, "STILL");
        public final static Property Playnum = new Property(7, String.class, "playnum", false, "PLAYNUM");
        /**
         * Duration, PlayPos, Likenum and CreateTime use primitive types, so their columns are NOT
         * NULL and they are bound and read without a null check; for example Duration has ordinal
         * 8, is bound at index 9 and is read from offset + 8.
         */
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
        public final static Property PlayPos = new Property(9, int.class, "playPos", false, "PLAY_POS");
        public final static Property ShareUrl = new Property(10, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property Topic_id = new Property(11, String.class, "topic_id", false, "TOPIC_ID");
        public final static Property Topic_desc = new Property(12, String.class, "topic_desc", false, "TOPIC_DESC");
        public final static Property Stp = new Property(13, String.class, "stp", false, "STP");
        public final static Property Likenum = new Property(14, int.class, "likenum", false, "LIKENUM");
        public final static Property Comment_num = new Property(15, String.class, "comment_num", false, "COMMENT_NUM");
        public final static Property CreateTime = new Property(16, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Cp_icon = new Property(17, String.class, "cp_icon", false, "CP_ICON");
        public final static Property Cp_name = new Property(18, String.class, "cp_name", false, "CP_NAME");
    }


    /**
     * Builds the DAO from a DaoConfig alone; the other constructor also hands a DaoSession to
     * AbstractDao.
     */
    public PlayHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession up to AbstractDao together with the table configuration.
     */
    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PLAY_HISTORY"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a fresh
        // row id from SQLite; text columns accept NULL, while the four numeric columns backing
        // primitive fields are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" TEXT ," + // 1: type
                "\"MIS_VID\" TEXT ," + // 2: mis_vid
                "\"VIDEO_ID\" TEXT ," + // 3: video_id
                "\"INFO_HASH\" TEXT ," + // 4: infoHash
                "\"SUBTITLE\" TEXT ," + // 5: subtitle
                "\"STILL\" TEXT ," + // 6: still
                "\"PLAYNUM\" TEXT ," + // 7: playnum
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"PLAY_POS\" INTEGER NOT NULL ," + // 9: playPos
                "\"SHARE_URL\" TEXT ," + // 10: shareUrl
                "\"TOPIC_ID\" TEXT ," + // 11: topic_id
                "\"TOPIC_DESC\" TEXT ," + // 12: topic_desc
                "\"STP\" TEXT ," + // 13: stp
                "\"LIKENUM\" INTEGER NOT NULL ," + // 14: likenum
                "\"COMMENT_NUM\" TEXT ," + // 15: comment_num
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 16: createTime
                "\"CP_ICON\" TEXT ," + // 17: cp_icon
                "\"CP_NAME\" TEXT);"); // 18: cp_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is missing; true turns that case into
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's Database abstraction;
     * the SQLiteStatement overload below must bind the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayHistory entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null goes in as NULL instead of a value left by an earlier bind on this statement.
        stmt.clearBindings();

        // A null id stays unbound and therefore NULL, which lets AUTOINCREMENT choose the key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String mis_vid = entity.getMis_vid();
        if (mis_vid != null) {
            stmt.bindString(3, mis_vid);
        }

        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(4, video_id);
        }

        String infoHash = entity.getInfoHash();
        if (infoHash != null) {
            stmt.bindString(5, infoHash);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(6, subtitle);
        }

        String still = entity.getStill();
        if (still != null) {
            stmt.bindString(7, still);
        }

        String playnum = entity.getPlaynum();
        if (playnum != null) {
            stmt.bindString(8, playnum);
        }
        // Primitive getters cannot return null, so these int values are widened to long and bound
        // unconditionally: Duration (ordinal 8) at index 9 and PlayPos (ordinal 9) at index 10.
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getPlayPos());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(11, shareUrl);
        }

        String topic_id = entity.getTopic_id();
        if (topic_id != null) {
            stmt.bindString(12, topic_id);
        }

        String topic_desc = entity.getTopic_desc();
        if (topic_desc != null) {
            stmt.bindString(13, topic_desc);
        }

        String stp = entity.getStp();
        if (stp != null) {
            stmt.bindString(14, stp);
        }
        stmt.bindLong(15, entity.getLikenum());

        String comment_num = entity.getComment_num();
        if (comment_num != null) {
            stmt.bindString(16, comment_num);
        }
        // The long createTime fills the NOT NULL CREATE_TIME column at index 17.
        stmt.bindLong(17, entity.getCreateTime());

        String cp_icon = entity.getCp_icon();
        if (cp_icon != null) {
            stmt.bindString(18, cp_icon);
        }

        // cp_name is the last column, ordinal 18 and bind index 19. A new column has to be added
        // to this chain, the other overload, readEntity, Properties and createTable together.
        String cp_name = entity.getCp_name();
        if (cp_name != null) {
            stmt.bindString(19, cp_name);
        }
    }

    /**
     * Does the same binding as the overload above, but on Android's SQLiteStatement directly; the
     * two must change together so that rows written through either path match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayHistory entity) {
        // As above, clearing keeps a null field from inheriting an earlier binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String mis_vid = entity.getMis_vid();
        if (mis_vid != null) {
            stmt.bindString(3, mis_vid);
        }

        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(4, video_id);
        }

        String infoHash = entity.getInfoHash();
        if (infoHash != null) {
            stmt.bindString(5, infoHash);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(6, subtitle);
        }

        String still = entity.getStill();
        if (still != null) {
            stmt.bindString(7, still);
        }

        String playnum = entity.getPlaynum();
        if (playnum != null) {
            stmt.bindString(8, playnum);
        }
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getPlayPos());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(11, shareUrl);
        }

        String topic_id = entity.getTopic_id();
        if (topic_id != null) {
            stmt.bindString(12, topic_id);
        }

        String topic_desc = entity.getTopic_desc();
        if (topic_desc != null) {
            stmt.bindString(13, topic_desc);
        }

        String stp = entity.getStp();
        if (stp != null) {
            stmt.bindString(14, stp);
        }
        stmt.bindLong(15, entity.getLikenum());

        String comment_num = entity.getComment_num();
        if (comment_num != null) {
            stmt.bindString(16, comment_num);
        }
        stmt.bindLong(17, entity.getCreateTime());

        String cp_icon = entity.getCp_icon();
        if (cp_icon != null) {
            stmt.bindString(18, cp_icon);
        }

        String cp_name = entity.getCp_name();
        if (cp_name != null) {
            stmt.bindString(19, cp_name);
        }
    }

    /**
     * Reads only the key column at offset + 0 and returns null when it holds NULL, so the key is
     * available without building the entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates an empty entity and fills it through the three-argument readEntity, so the column
     * mapping lives in one place.
     */
    @Override
    public PlayHistory readEntity(Cursor cursor, int offset) {
        PlayHistory entity = new PlayHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * Copies one row into an existing entity. offset is the cursor index of this entity's first
     * column; for example, with offset 5, PlayPos comes from column 14 and CreateTime from column
     * 21.
     */
    @Override
    public void readEntity(Cursor cursor, PlayHistory entity, int offset) {
        // Nullable columns are tested with isNull first, so SQL NULL becomes Java null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMis_vid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideo_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfoHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubtitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStill(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlaynum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Primitive fields are read directly without an isNull test; the NOT NULL constraints on
        // these columns keep them from holding NULL.
        entity.setDuration(cursor.getInt(offset + 8));
        entity.setPlayPos(cursor.getInt(offset + 9));
        entity.setShareUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTopic_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTopic_desc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStp(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLikenum(cursor.getInt(offset + 14));
        entity.setComment_num(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreateTime(cursor.getLong(offset + 16));
        entity.setCp_icon(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCp_name(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /**
     * Called after an insert with the row id SQLite assigned; writing it back gives the entity the
     * key that getKey and hasKey later report.
     */
    @Override
    protected final Long updateKeyAfterInsert(PlayHistory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id is not set yet.
     */
    @Override
    public Long getKey(PlayHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls a method on the entity, so the entity must not be null; a null id
     * gives false.
     */
    @Override    
    public boolean hasKey(PlayHistory entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that PlayHistory entities may be changed in place, as readEntity and
     * updateKeyAfterInsert do through the setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
