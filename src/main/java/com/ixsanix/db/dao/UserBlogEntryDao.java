/*
 * Maps UserBlogEntry entities to the seven-column USER_BLOG_ENTRY table. createTable and dropTable
 * manage the schema, bindValues writes each non-null field at its column index plus one, and the
 * readEntity methods read the fields back from a cursor row that starts at an offset. attachEntity
 * gives the DAO session to each entity the base class attaches, and an insert's row id becomes the
 * entity's id. The Properties ordinals, column order, bind positions and cursor offsets must
 * change together.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.UserBlogEntry;

/** DAO for table USER_BLOG_ENTRY. */
public class UserBlogEntryDao extends AbstractDao<UserBlogEntry, Long> {

    public static final String TABLENAME = "USER_BLOG_ENTRY";

    /** Properties of entity UserBlogEntry, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 6 match both the CREATE TABLE column order and the cursor offsets read in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BlogId = new Property(1, Integer.class, "blogId", false, "BLOG_ID");
        public final static Property Dateline = new Property(2, Long.class, "dateline", false, "DATELINE");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Views = new Property(5, Integer.class, "views", false, "VIEWS");
        public final static Property Pagetext = new Property(6, String.class, "pagetext", false, "PAGETEXT");
    };

    /**
     * Kept only so attachEntity can hand it to entities.
     */
    private DaoSession daoSession;

    public UserBlogEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY is the SQLite rowid, so inserting with id null gets a key
        // assigned; the other six columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_BLOG_ENTRY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BLOG_ID' INTEGER," + // 1: blogId
                "'DATELINE' INTEGER," + // 2: dateline
                "'USERNAME' TEXT," + // 3: username
                "'TITLE' TEXT," + // 4: title
                "'VIEWS' INTEGER," + // 5: views
                "'PAGETEXT' TEXT);"); // 6: pagetext
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_BLOG_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserBlogEntry entity) {
        // Clears all seven parameters so that a null field, whose bind is skipped, is written as
        // NULL rather than as the value left over from the previous entity.
        stmt.clearBindings();

        // Positions run from 1, one past the column index; e.g. title, column 4, binds at 5.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // blogId and views are Integers widened for bindLong and narrowed back by getInt when
        // read, so only int-range values round-trip.
        Integer blogId = entity.getBlogId();
        if (blogId != null) {
            stmt.bindLong(2, blogId);
        }

        Long dateline = entity.getDateline();
        if (dateline != null) {
            stmt.bindLong(3, dateline);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        Integer views = entity.getViews();
        if (views != null) {
            stmt.bindLong(6, views);
        }

        String pagetext = entity.getPagetext();
        if (pagetext != null) {
            stmt.bindString(7, pagetext);
        }
    }

    @Override
    protected void attachEntity(UserBlogEntry entity) {
        // super.attachEntity runs before the session is handed over, so the base class's handling
        // of the entity comes first.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the first column of the entity's block; offset covers rows where these
        // columns do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserBlogEntry readEntity(Cursor cursor, int offset) {
        // Each typed read is guarded by isNull so that NULL columns become null fields; the
        // argument order must match the UserBlogEntry constructor.
        UserBlogEntry entity = new UserBlogEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // blogId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // dateline
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // views
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // pagetext
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBlogEntry entity, int offset) {
        // Overwrites every field of an existing entity with the row's values, using the same
        // offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlogId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDateline(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setViews(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPagetext(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(UserBlogEntry entity, long rowId) {
        // Stores the insert's row id as the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBlogEntry entity) {
        // Returns null both for a null entity and for one whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks the entity as mutable for AbstractDao, which then writes the row id
        // back after an insert.
        return true;
    }
}
