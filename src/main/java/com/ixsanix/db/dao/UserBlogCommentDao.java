/*
 * Maps UserBlogComment entities to the five-column USER_BLOG_COMMENT table and looks up the
 * comments stored for one blog entry. bindValues and the two readEntity methods move the fields
 * between entities and statement parameters or cursor rows in the column order given by
 * createTable. attachEntity hands the DAO session to each entity the base class attaches.
 * _queryUserBlogEntry_Comments builds one filtered query the first time it is called and reuses it
 * afterwards, binding the entry id on each call.
 */
package com.ixsanix.db.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import com.ixsanix.db.UserBlogComment;

/** DAO for table USER_BLOG_COMMENT. */
public class UserBlogCommentDao extends AbstractDao<UserBlogComment, Long> {

    public static final String TABLENAME = "USER_BLOG_COMMENT";

    /** Properties of entity UserBlogComment, for QueryBuilder and for column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Dateline = new Property(1, Long.class, "dateline", false, "DATELINE");
        public final static Property Pagetext = new Property(2, String.class, "pagetext", false, "PAGETEXT");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        /**
         * Holds the entry id that _queryUserBlogEntry_Comments filters on; the schema declares no
         * foreign key on it.
         */
        public final static Property UserBlogEntryId = new Property(4, Long.class, "userBlogEntryId", false, "USER_BLOG_ENTRY_ID");
    };

    /**
     * A second reference to the session the superclass also receives; attachEntity passes this
     * copy to every entity.
     */
    private DaoSession daoSession;

    /**
     * Starts null and is built on the first comments lookup, then shared by all later calls; it is
     * created under this DAO's monitor.
     */
    private Query<UserBlogComment> userBlogEntry_CommentsQuery;

    public UserBlogCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained; DATELINE is an INTEGER column bound from and read into a Long.
        db.execSQL("CREATE TABLE " + constraint + "'USER_BLOG_COMMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATELINE' INTEGER," + // 1: dateline
                "'PAGETEXT' TEXT," + // 2: pagetext
                "'USERNAME' TEXT," + // 3: username
                "'USER_BLOG_ENTRY_ID' INTEGER);"); // 4: userBlogEntryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_BLOG_COMMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserBlogComment entity) {
        // Resets all five parameters to NULL so that a reused statement does not carry the last
        // entity's values into fields that are null now.
        stmt.clearBindings();

        // Positions are column index plus one, and a null id lets SQLite assign the rowid to the
        // INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long dateline = entity.getDateline();
        if (dateline != null) {
            stmt.bindLong(2, dateline);
        }

        String pagetext = entity.getPagetext();
        if (pagetext != null) {
            stmt.bindString(3, pagetext);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        // A null entry id leaves USER_BLOG_ENTRY_ID NULL; an equality test never matches NULL in
        // SQL, so the comments query returns that comment for no entry.
        Long userBlogEntryId = entity.getUserBlogEntryId();
        if (userBlogEntryId != null) {
            stmt.bindLong(5, userBlogEntryId);
        }
    }

    @Override
    protected void attachEntity(UserBlogComment entity) {
        // The base attach runs first, then the entity gets the session through __setDaoSession, so
        // entities loaded or inserted through this DAO carry it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserBlogComment readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields because isNull is checked before each typed read;
        // offsets 0 to 4 follow the Properties ordinals.
        UserBlogComment entity = new UserBlogComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dateline
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pagetext
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // userBlogEntryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBlogComment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDateline(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPagetext(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserBlogEntryId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(UserBlogComment entity, long rowId) {
        // Writes the new row id into the entity so it holds its key after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBlogComment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "comments" to-many relationship of UserBlogEntry. */
    public List<UserBlogComment> _queryUserBlogEntry_Comments(Long userBlogEntryId) {
        // The null check and the build run under the DAO's lock, so two threads that both find the
        // field unset cannot both build the query; only the first one does.
        synchronized (this) {
            if (userBlogEntry_CommentsQuery == null) {
                QueryBuilder<UserBlogComment> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; each call overwrites it
                // through setParameter before listing.
                queryBuilder.where(Properties.UserBlogEntryId.eq(null));
                userBlogEntry_CommentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting parameter 0
        // cannot disturb a concurrent call on another thread. E.g. passing 42 sets the parameter
        // to 42, and list() loads every comment whose USER_BLOG_ENTRY_ID is 42 into memory.
        Query<UserBlogComment> query = userBlogEntry_CommentsQuery.forCurrentThread();
        query.setParameter(0, userBlogEntryId);
        return query.list();
    }
}
