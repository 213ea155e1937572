/*
 * Maps ForumTopic objects to the FORUM_TOPIC table on top of greenDAO's AbstractDao with a Long
 * _id key, and supplies the query that lists the topics of one section. Writes go through
 * bindValues and reads through readKey and two readEntity variants, all tied to the column order
 * in Properties and createTable. SECTION_ID_DB is the value _queryForumSection_Topics matches on,
 * through a query built lazily and then used per thread. No session is stored here and
 * attachEntity is not overridden.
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

import com.ixsanix.db.ForumTopic;

/** DAO for table FORUM_TOPIC. */
public class ForumTopicDao extends AbstractDao<ForumTopic, Long> {

    public static final String TABLENAME = "FORUM_TOPIC";

    /** Properties of entity ForumTopic, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * LastUpdated is a Date kept as INTEGER milliseconds. Open and Sticky are Integer columns
         * with no range check here, so any int is stored as given.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ThreadId = new Property(1, Integer.class, "threadId", false, "THREAD_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property LastPost = new Property(3, Long.class, "lastPost", false, "LAST_POST");
        public final static Property ReplyCount = new Property(4, Integer.class, "replyCount", false, "REPLY_COUNT");
        public final static Property PostUserName = new Property(5, String.class, "postUserName", false, "POST_USER_NAME");
        public final static Property LastPoster = new Property(6, String.class, "lastPoster", false, "LAST_POSTER");
        public final static Property Views = new Property(7, Integer.class, "views", false, "VIEWS");
        public final static Property LastUpdated = new Property(8, java.util.Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property Open = new Property(9, Integer.class, "open", false, "OPEN");
        public final static Property Sticky = new Property(10, Integer.class, "sticky", false, "STICKY");
        public final static Property SectionIdDB = new Property(11, Long.class, "sectionIdDB", false, "SECTION_ID_DB");
    };

    /**
     * Null until the first _queryForumSection_Topics call builds it; later calls reuse it.
     */
    private Query<ForumTopic> forumSection_TopicsQuery;

    /**
     * The session is passed only to AbstractDao; no field keeps it.
     */
    public ForumTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS keeps an existing FORUM_TOPIC table as it is, whatever its columns;
        // without it, the call fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FORUM_TOPIC' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'THREAD_ID' INTEGER," + // 1: threadId
                "'TITLE' TEXT," + // 2: title
                "'LAST_POST' INTEGER," + // 3: lastPost
                "'REPLY_COUNT' INTEGER," + // 4: replyCount
                "'POST_USER_NAME' TEXT," + // 5: postUserName
                "'LAST_POSTER' TEXT," + // 6: lastPoster
                "'VIEWS' INTEGER," + // 7: views
                "'LAST_UPDATED' INTEGER," + // 8: lastUpdated
                "'OPEN' INTEGER," + // 9: open
                "'STICKY' INTEGER," + // 10: sticky
                "'SECTION_ID_DB' INTEGER);"); // 11: sectionIdDB
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FORUM_TOPIC'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ForumTopic entity) {
        // Clearing is needed because the statement is reused. A null field is skipped below and
        // must not inherit a value bound for an earlier topic.
        stmt.clearBindings();

        // A new topic with a null id gets its key from SQLite's row id, which updateKeyAfterInsert
        // later copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindLong(2, threadId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        Long lastPost = entity.getLastPost();
        if (lastPost != null) {
            stmt.bindLong(4, lastPost);
        }

        Integer replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindLong(5, replyCount);
        }

        String postUserName = entity.getPostUserName();
        if (postUserName != null) {
            stmt.bindString(6, postUserName);
        }

        String lastPoster = entity.getLastPoster();
        if (lastPoster != null) {
            stmt.bindString(7, lastPoster);
        }

        Integer views = entity.getViews();
        if (views != null) {
            stmt.bindLong(8, views);
        }

        // lastUpdated is stored as Date.getTime() milliseconds, and readEntity rebuilds it with
        // new Date(long), so the value round-trips exactly.
        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(9, lastUpdated.getTime());
        }

        Integer open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(10, open);
        }

        Integer sticky = entity.getSticky();
        if (sticky != null) {
            stmt.bindLong(11, sticky);
        }

        // sectionIdDB is bound last, at parameter 12, and is the column the topics query compares
        // against.
        Long sectionIdDB = entity.getSectionIdDB();
        if (sectionIdDB != null) {
            stmt.bindLong(12, sectionIdDB);
        }
    }

    /**
     * Reads the key from the first of this entity's columns, offset + 0; a NULL value gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Argument n comes from column offset + n, so with offset 3, views (ordinal 7) is read from
     * cursor column 10. NULL columns stay null rather than being converted.
     */
    @Override
    public ForumTopic readEntity(Cursor cursor, int offset) {
        ForumTopic entity = new ForumTopic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // threadId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastPost
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // replyCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // postUserName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastPoster
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // views
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // lastUpdated
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // open
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // sticky
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // sectionIdDB
        );
        return entity;
    }

    /**
     * Writes the same twelve columns into an existing topic through its setters.
     */
    @Override
    public void readEntity(Cursor cursor, ForumTopic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThreadId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastPost(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setReplyCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPostUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastPoster(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setViews(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLastUpdated(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setOpen(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSticky(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSectionIdDB(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    /**
     * The insert's row id becomes the entity's id and is returned as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(ForumTopic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Unsaved topics still have a null id, so they give a null key, just as a null entity does.
     */
    @Override
    public Long getKey(ForumTopic entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Lets AbstractDao write into topic objects through their setters.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "topics" to-many relationship of ForumSection. */
    public List<ForumTopic> _queryForumSection_Topics(Long sectionIdDB) {
        // Locking on the DAO means racing first calls still store only one built query. The
        // eq(null) condition only creates the placeholder for parameter 0.
        synchronized (this) {
            if (forumSection_TopicsQuery == null) {
                QueryBuilder<ForumTopic> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SectionIdDB.eq(null));
                forumSection_TopicsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so the parameter set next is not shared across
        // threads.
        Query<ForumTopic> query = forumSection_TopicsQuery.forCurrentThread();
        // For sectionIdDB 4, the list holds every topic row whose SECTION_ID_DB is 4.
        query.setParameter(0, sectionIdDB);
        return query.list();
    }
}
