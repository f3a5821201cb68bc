/*
 * Maps MyCollection objects to the 20-column MY_COLLECTION table for greenDAO. Properties numbers
 * the fields 0 to 19, createTable creates the columns in that order, bindValues fills statement
 * slots 1 to 20 and the readEntity methods read cursor columns offset through offset+19. Three
 * fields are int and one is long; their columns are NOT NULL and they are bound and read without
 * null checks, while the others are nullable. Unlike the DownloadVideo DAO, the two-argument
 * readEntity builds the entity through a 20-argument constructor, whose parameter order must
 * follow the same columns.
 */
package com.milavia.tv.fsdb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavia.tv.fsdb.entity.MyCollection;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MY_COLLECTION".
*/
public class MyCollectionDao extends AbstractDao<MyCollection, Long> {

    /**
     * Table name without quotes; the SQL below uses the quoted form, so a rename touches both.
     */
    public static final String TABLENAME = "MY_COLLECTION";

    /**
     * Properties of entity MyCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the nullable Long key stored in _id; an item without an id gets one on
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property topic_Id maps to column TOPIC__ID with two underscores; queries built from this
         * Property use that exact column name, so it must match createTable.
         */
        public final static Property Topic_Id = new Property(1, String.class, "topic_Id", false, "TOPIC__ID");
        public final static Property Mis_vid = new Property(2, String.class, "mis_vid", false, "MIS_VID");
        public final static Property Video_id = new Property(3, String.class, "video_id", false, "VIDEO_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Still = new Property(5, String.class, "still", false, "STILL");
        public final static Property Playnum = new Property(6, String.class, "playnum", false, "PLAYNUM");
        /**
         * DURATION here is a NOT NULL int column, unlike DOWNLOAD_VIDEO where DURATION is TEXT.
         */
        public final static Property Duration = new Property(7, int.class, "duration", false, "DURATION");
        public final static Property Template = new Property(8, String.class, "template", false, "TEMPLATE");
        public final static Property Topic_desc = new Property(9, String.class, "topic_desc", false, "TOPIC_DESC");
        public final static Property Stp = new Property(10, String.class, "stp", false, "STP");
        public final static Property InfoHash = new Property(11, String.class, "infoHash", false, "INFO_HASH");
        public final static Property Likenum = new Property(12, int.class, "likenum", false, "LIKENUM");
        public final static Property ShareUrl = new Property(13, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property PlayPos = new Property(14, int.class, "playPos", false, "PLAY_POS");
        public final static Property Comment_num = new Property(15, String.class, "comment_num", false, "COMMENT_NUM");
        public final static Property Tag = new Property(16, String.class, "tag", false, "TAG");
        /**
         * createTime is a long, stored NOT NULL and bound and read as a plain number.
         */
        public final static Property CreateTime = new Property(17, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Cp_icon = new Property(18, String.class, "cp_icon", false, "CP_ICON");
        public final static Property Cp_name = new Property(19, String.class, "cp_name", false, "CP_NAME");
    }


    public MyCollectionDao(DaoConfig config) {
        super(config);
    }
    
    public MyCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS the statement fails on an existing table;
        // DaoMaster.OpenHelper.onCreate calls it that way.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order fixes the positions bindValues and readEntity use: _id is column 0 and
        // CP_NAME column 19.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_COLLECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOPIC__ID\" TEXT ," + // 1: topic_Id
                "\"MIS_VID\" TEXT ," + // 2: mis_vid
                "\"VIDEO_ID\" TEXT ," + // 3: video_id
                "\"TITLE\" TEXT ," + // 4: title
                "\"STILL\" TEXT ," + // 5: still
                "\"PLAYNUM\" TEXT ," + // 6: playnum
                "\"DURATION\" INTEGER NOT NULL ," + // 7: duration
                "\"TEMPLATE\" TEXT ," + // 8: template
                "\"TOPIC_DESC\" TEXT ," + // 9: topic_desc
                "\"STP\" TEXT ," + // 10: stp
                "\"INFO_HASH\" TEXT ," + // 11: infoHash
                "\"LIKENUM\" INTEGER NOT NULL ," + // 12: likenum
                "\"SHARE_URL\" TEXT ," + // 13: shareUrl
                "\"PLAY_POS\" INTEGER NOT NULL ," + // 14: playPos
                "\"COMMENT_NUM\" TEXT ," + // 15: comment_num
                "\"TAG\" TEXT ," + // 16: tag
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 17: createTime
                "\"CP_ICON\" TEXT ," + // 18: cp_icon
                "\"CP_NAME\" TEXT);"); // 19: cp_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops MY_COLLECTION with all its rows; the IF EXISTS form tolerates a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_COLLECTION\"";
        db.execSQL(sql);
    }

    /**
     * Writes every field into the insert or update statement greenDAO prepares, using slot =
     * ordinal + 1; for example cp_name, ordinal 19, goes into slot 20.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyCollection entity) {
        // Clearing first means any nullable field skipped below is stored as NULL, not a value
        // left from an earlier entity on the reused statement.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL so SQLite picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String topic_Id = entity.getTopic_Id();
        if (topic_Id != null) {
            stmt.bindString(2, topic_Id);
        }

        String mis_vid = entity.getMis_vid();
        if (mis_vid != null) {
            stmt.bindString(3, mis_vid);
        }

        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(4, video_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String still = entity.getStill();
        if (still != null) {
            stmt.bindString(6, still);
        }

        String playnum = entity.getPlaynum();
        if (playnum != null) {
            stmt.bindString(7, playnum);
        }
        // duration is primitive, so it is always bound; an unset value stores 0.
        stmt.bindLong(8, entity.getDuration());

        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(9, template);
        }

        String topic_desc = entity.getTopic_desc();
        if (topic_desc != null) {
            stmt.bindString(10, topic_desc);
        }

        String stp = entity.getStp();
        if (stp != null) {
            stmt.bindString(11, stp);
        }

        String infoHash = entity.getInfoHash();
        if (infoHash != null) {
            stmt.bindString(12, infoHash);
        }
        // likenum and, below, playPos go to slots 13 and 15 unconditionally, matching their NOT
        // NULL columns.
        stmt.bindLong(13, entity.getLikenum());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(14, shareUrl);
        }
        stmt.bindLong(15, entity.getPlayPos());

        String comment_num = entity.getComment_num();
        if (comment_num != null) {
            stmt.bindString(16, comment_num);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(17, tag);
        }
        // createTime fills slot 18 as a long.
        stmt.bindLong(18, entity.getCreateTime());

        String cp_icon = entity.getCp_icon();
        if (cp_icon != null) {
            stmt.bindString(19, cp_icon);
        }

        String cp_name = entity.getCp_name();
        if (cp_name != null) {
            stmt.bindString(20, cp_name);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement; the two overloads must stay identical in slot
     * numbers and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyCollection entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String topic_Id = entity.getTopic_Id();
        if (topic_Id != null) {
            stmt.bindString(2, topic_Id);
        }

        String mis_vid = entity.getMis_vid();
        if (mis_vid != null) {
            stmt.bindString(3, mis_vid);
        }

        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(4, video_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String still = entity.getStill();
        if (still != null) {
            stmt.bindString(6, still);
        }

        String playnum = entity.getPlaynum();
        if (playnum != null) {
            stmt.bindString(7, playnum);
        }
        stmt.bindLong(8, entity.getDuration());

        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(9, template);
        }

        String topic_desc = entity.getTopic_desc();
        if (topic_desc != null) {
            stmt.bindString(10, topic_desc);
        }

        String stp = entity.getStp();
        if (stp != null) {
            stmt.bindString(11, stp);
        }

        String infoHash = entity.getInfoHash();
        if (infoHash != null) {
            stmt.bindString(12, infoHash);
        }
        stmt.bindLong(13, entity.getLikenum());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(14, shareUrl);
        }
        stmt.bindLong(15, entity.getPlayPos());

        String comment_num = entity.getComment_num();
        if (comment_num != null) {
            stmt.bindString(16, comment_num);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(17, tag);
        }
        stmt.bindLong(18, entity.getCreateTime());

        String cp_icon = entity.getCp_icon();
        if (cp_icon != null) {
            stmt.bindString(19, cp_icon);
        }

        String cp_name = entity.getCp_name();
        if (cp_name != null) {
            stmt.bindString(20, cp_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key at column offset; a NULL _id becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyCollection readEntity(Cursor cursor, int offset) {
        // Arguments follow columns offset+0 through offset+19; the constructor parameters must
        // match, since swapping two String fields would still compile and store data in the wrong
        // field.
        MyCollection entity = new MyCollection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topic_Id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mis_vid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // video_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // still
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // playnum
            cursor.getInt(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // template
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // topic_desc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // stp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // infoHash
            cursor.getInt(offset + 12), // likenum
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shareUrl
            cursor.getInt(offset + 14), // playPos
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // comment_num
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tag
            cursor.getLong(offset + 17), // createTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // cp_icon
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // cp_name
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance field by field from the same columns the constructor path
     * reads, for when an object already exists rather than needing a new one.
     */
    @Override
    public void readEntity(Cursor cursor, MyCollection entity, int offset) {
        // Nullable columns are tested with isNull so NULL maps to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopic_Id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMis_vid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideo_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStill(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlaynum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NOT NULL int and long columns are read straight into primitives.
        entity.setDuration(cursor.getInt(offset + 7));
        entity.setTemplate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTopic_desc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStp(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInfoHash(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLikenum(cursor.getInt(offset + 12));
        entity.setShareUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPlayPos(cursor.getInt(offset + 14));
        entity.setComment_num(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
        entity.setCp_icon(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCp_name(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyCollection entity, long rowId) {
        // After an insert, the new rowid is stored in id and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyCollection entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MyCollection entity) {
        // Needs a non-null entity; false means the object has not been inserted or loaded with an
        // id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; read by the greenDAO base class, not in this file.
        return true;
    }
    
}
