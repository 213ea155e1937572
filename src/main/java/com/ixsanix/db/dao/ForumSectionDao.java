/*
 * Reads and writes ForumSection objects in the FORUM_SECTION table via greenDAO's AbstractDao,
 * keyed by Long _id, and serves the query for a section's child sections. bindValues, readKey and
 * both readEntity forms share one column layout, where Properties ordinal n is cursor column
 * offset + n and parameter n + 1. _queryForumSection_Childs returns the rows whose PARENT_ID_DB
 * equals a given value, using a query built once and then used per thread. Attached entities
 * receive this DAO's session, and lastUpdated is stored as epoch milliseconds.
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

import com.ixsanix.db.ForumSection;

/** DAO for table FORUM_SECTION. */
public class ForumSectionDao extends AbstractDao<ForumSection, Long> {

    public static final String TABLENAME = "FORUM_SECTION";

    /** Properties of entity ForumSection, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * LastUpdated is the only Date property and maps to an INTEGER column holding
         * Date.getTime() milliseconds. ParentIdDB (ordinal 11) is the column the childs query
         * filters on. ParentId (ordinal 2) is a separate Integer column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForumId = new Property(1, Integer.class, "forumId", false, "FORUM_ID");
        public final static Property ParentId = new Property(2, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property TitleClean = new Property(3, String.class, "titleClean", false, "TITLE_CLEAN");
        public final static Property DescriptionClean = new Property(4, String.class, "descriptionClean", false, "DESCRIPTION_CLEAN");
        public final static Property LastPost = new Property(5, Long.class, "lastPost", false, "LAST_POST");
        public final static Property ThreadCount = new Property(6, Integer.class, "threadCount", false, "THREAD_COUNT");
        public final static Property ReplyCount = new Property(7, Integer.class, "replyCount", false, "REPLY_COUNT");
        public final static Property DefaultSortOrder = new Property(8, String.class, "defaultSortOrder", false, "DEFAULT_SORT_ORDER");
        public final static Property DefaultSortField = new Property(9, String.class, "defaultSortField", false, "DEFAULT_SORT_FIELD");
        public final static Property LastUpdated = new Property(10, java.util.Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property ParentIdDB = new Property(11, Long.class, "parentIdDB", false, "PARENT_ID_DB");
    };

    /**
     * Given to each entity in attachEntity and assigned only here in the constructor.
     */
    private DaoSession daoSession;

    /**
     * Cached query for _queryForumSection_Childs. It stays null until the first call, which builds
     * it under the DAO's lock; later calls reuse it.
     */
    private Query<ForumSection> forumSection_ChildsQuery;

    public ForumSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating over an
        // existing table raises an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FORUM_SECTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FORUM_ID' INTEGER," + // 1: forumId
                "'PARENT_ID' INTEGER," + // 2: parentId
                "'TITLE_CLEAN' TEXT," + // 3: titleClean
                "'DESCRIPTION_CLEAN' TEXT," + // 4: descriptionClean
                "'LAST_POST' INTEGER," + // 5: lastPost
                "'THREAD_COUNT' INTEGER," + // 6: threadCount
                "'REPLY_COUNT' INTEGER," + // 7: replyCount
                "'DEFAULT_SORT_ORDER' TEXT," + // 8: defaultSortOrder
                "'DEFAULT_SORT_FIELD' TEXT," + // 9: defaultSortField
                "'LAST_UPDATED' INTEGER," + // 10: lastUpdated
                "'PARENT_ID_DB' INTEGER);"); // 11: parentIdDB
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails inside execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FORUM_SECTION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ForumSection entity) {
        // Bindings from the previous entity are cleared, so any null field left unbound below is
        // stored as NULL.
        stmt.clearBindings();

        // A null id leaves the primary key unbound, and SQLite then assigns a fresh row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer forumId = entity.getForumId();
        if (forumId != null) {
            stmt.bindLong(2, forumId);
        }

        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }

        String titleClean = entity.getTitleClean();
        if (titleClean != null) {
            stmt.bindString(4, titleClean);
        }

        String descriptionClean = entity.getDescriptionClean();
        if (descriptionClean != null) {
            stmt.bindString(5, descriptionClean);
        }

        Long lastPost = entity.getLastPost();
        if (lastPost != null) {
            stmt.bindLong(6, lastPost);
        }

        Integer threadCount = entity.getThreadCount();
        if (threadCount != null) {
            stmt.bindLong(7, threadCount);
        }

        Integer replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindLong(8, replyCount);
        }

        String defaultSortOrder = entity.getDefaultSortOrder();
        if (defaultSortOrder != null) {
            stmt.bindString(9, defaultSortOrder);
        }

        String defaultSortField = entity.getDefaultSortField();
        if (defaultSortField != null) {
            stmt.bindString(10, defaultSortField);
        }

        // Dates are bound as milliseconds since the epoch. A Date 1,500 ms after the epoch is
        // stored as 1500 and read back by new Date(1500).
        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(11, lastUpdated.getTime());
        }

        // parentIdDB goes to parameter 12, the last column, which is also the column the childs
        // query matches.
        Long parentIdDB = entity.getParentIdDB();
        if (parentIdDB != null) {
            stmt.bindLong(12, parentIdDB);
        }
    }

    /**
     * Calls the base attach first, then passes the session field to the entity.
     */
    @Override
    protected void attachEntity(ForumSection entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Each argument reads column offset + n for its ordinal n. The isNull guards keep NULL as
     * null, and column offset + 10 is turned back into a Date only when it holds a value.
     */
    @Override
    public ForumSection readEntity(Cursor cursor, int offset) {
        ForumSection entity = new ForumSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // forumId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // titleClean
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // descriptionClean
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastPost
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // threadCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // replyCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // defaultSortOrder
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // defaultSortField
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // lastUpdated
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // parentIdDB
        );
        return entity;
    }

    /**
     * Applies the same mapping as the constructing readEntity, but through setters on an existing
     * object.
     */
    @Override
    public void readEntity(Cursor cursor, ForumSection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTitleClean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescriptionClean(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastPost(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setThreadCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setReplyCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDefaultSortOrder(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDefaultSortField(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastUpdated(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setParentIdDB(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    /**
     * Copies the insert's row id into the entity's id and returns it as the key.
     */
    @Override
    protected Long updateKeyAfterInsert(ForumSection entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null for a null entity, and for a section not yet given an id.
     */
    @Override
    public Long getKey(ForumSection entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True lets AbstractDao update section objects through their setters.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "childs" to-many relationship of ForumSection. */
    public List<ForumSection> _queryForumSection_Childs(Long parentIdDB) {
        // The lazy build is guarded by the DAO's monitor, so concurrent first calls store only one
        // query. The eq(null) condition only reserves parameter 0 for the value set below.
        synchronized (this) {
            if (forumSection_ChildsQuery == null) {
                QueryBuilder<ForumSection> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentIdDB.eq(null));
                forumSection_ChildsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting parameter 0
        // here does not change the value another thread is using.
        Query<ForumSection> query = forumSection_ChildsQuery.forCurrentThread();
        // Parameter 0 is the single placeholder created by the where clause above. For parentIdDB
        // 7, the query returns the sections whose PARENT_ID_DB is 7.
        query.setParameter(0, parentIdDB);
        return query.list();
    }
}
