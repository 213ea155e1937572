/*
 * Persists ForumPost objects in the FORUM_POST table through greenDAO's AbstractDao, using the
 * Long _id as key. Writes go through bindValues, and reads go through readKey and the two
 * readEntity forms. All three depend on the twelve columns keeping the order declared in
 * Properties and createTable. TOPIC_ID_DB holds a plain Long, and createTable declares no foreign
 * key for it. Entities the base class attaches also receive this DAO's session through
 * attachEntity, and an insert's row id is written back by updateKeyAfterInsert.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.ForumPost;

/** DAO for table FORUM_POST. */
public class ForumPostDao extends AbstractDao<ForumPost, Long> {

    public static final String TABLENAME = "FORUM_POST";

    /** Properties of entity ForumPost, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 11 fix each column's index: cursor column offset + n on read and statement
         * parameter n + 1 on write. DateLine is a Long stored in a plain INTEGER column with no
         * conversion.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PostId = new Property(1, Integer.class, "postId", false, "POST_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property DateLine = new Property(4, Long.class, "dateLine", false, "DATE_LINE");
        public final static Property PageText = new Property(5, String.class, "pageText", false, "PAGE_TEXT");
        public final static Property IpAdress = new Property(6, String.class, "ipAdress", false, "IP_ADRESS");
        public final static Property AllowSmilie = new Property(7, Integer.class, "allowSmilie", false, "ALLOW_SMILIE");
        public final static Property QuoteAuthor = new Property(8, String.class, "quoteAuthor", false, "QUOTE_AUTHOR");
        public final static Property QuoteText = new Property(9, String.class, "quoteText", false, "QUOTE_TEXT");
        public final static Property ImagesUrlsString = new Property(10, String.class, "imagesUrlsString", false, "IMAGES_URLS_STRING");
        public final static Property TopicIdDB = new Property(11, Long.class, "topicIdDB", false, "TOPIC_ID_DB");
    };

    /**
     * Set once in the constructor and handed to each attached entity in attachEntity; nothing
     * reassigns it.
     */
    private DaoSession daoSession;

    public ForumPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists chooses between failing on an existing table and silently keeping it. In the
        // second case the existing table's columns are not checked against this definition.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FORUM_POST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POST_ID' INTEGER," + // 1: postId
                "'USER_NAME' TEXT," + // 2: userName
                "'TITLE' TEXT," + // 3: title
                "'DATE_LINE' INTEGER," + // 4: dateLine
                "'PAGE_TEXT' TEXT," + // 5: pageText
                "'IP_ADRESS' TEXT," + // 6: ipAdress
                "'ALLOW_SMILIE' INTEGER," + // 7: allowSmilie
                "'QUOTE_AUTHOR' TEXT," + // 8: quoteAuthor
                "'QUOTE_TEXT' TEXT," + // 9: quoteText
                "'IMAGES_URLS_STRING' TEXT," + // 10: imagesUrlsString
                "'TOPIC_ID_DB' INTEGER);"); // 11: topicIdDB
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists false makes execSQL throw when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FORUM_POST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ForumPost entity) {
        // The statement object is shared across calls, so leftover bindings are cleared. That way
        // a null field skipped below ends up as SQL NULL.
        stmt.clearBindings();

        // Leaving parameter 1 unbound for a new post lets SQLite pick the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer postId = entity.getPostId();
        if (postId != null) {
            stmt.bindLong(2, postId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        // dateLine is written as its raw long value and read back with getLong at offset + 4, so
        // it round-trips unchanged.
        Long dateLine = entity.getDateLine();
        if (dateLine != null) {
            stmt.bindLong(5, dateLine);
        }

        String pageText = entity.getPageText();
        if (pageText != null) {
            stmt.bindString(6, pageText);
        }

        String ipAdress = entity.getIpAdress();
        if (ipAdress != null) {
            stmt.bindString(7, ipAdress);
        }

        // allowSmilie is an Integer in an INTEGER column; bindLong widens it, so 1 becomes 1L, and
        // readEntity narrows it back with getInt.
        Integer allowSmilie = entity.getAllowSmilie();
        if (allowSmilie != null) {
            stmt.bindLong(8, allowSmilie);
        }

        String quoteAuthor = entity.getQuoteAuthor();
        if (quoteAuthor != null) {
            stmt.bindString(9, quoteAuthor);
        }

        String quoteText = entity.getQuoteText();
        if (quoteText != null) {
            stmt.bindString(10, quoteText);
        }

        String imagesUrlsString = entity.getImagesUrlsString();
        if (imagesUrlsString != null) {
            stmt.bindString(11, imagesUrlsString);
        }

        // topicIdDB is the last parameter, 12, which matches ordinal 11 and the final column in
        // createTable.
        Long topicIdDB = entity.getTopicIdDB();
        if (topicIdDB != null) {
            stmt.bindLong(12, topicIdDB);
        }
    }

    /**
     * Runs the base attach step first, then gives the entity the session stored in this DAO.
     */
    @Override
    protected void attachEntity(ForumPost entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Only column offset + 0 is read, and a NULL _id gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Column offset + n feeds constructor argument n; with offset 0 the topicIdDB value comes from
     * cursor column 11. Each isNull check keeps SQL NULL as a Java null instead of a number.
     */
    @Override
    public ForumPost readEntity(Cursor cursor, int offset) {
        ForumPost entity = new ForumPost( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // postId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // dateLine
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pageText
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ipAdress
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // allowSmilie
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // quoteAuthor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // quoteText
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imagesUrlsString
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // topicIdDB
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place, using the same offsets as the constructing form.
     */
    @Override
    public void readEntity(Cursor cursor, ForumPost entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateLine(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPageText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIpAdress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAllowSmilie(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setQuoteAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQuoteText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImagesUrlsString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTopicIdDB(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    /**
     * Stores SQLite's row id on the entity after an insert and returns it as the key.
     */
    @Override
    protected Long updateKeyAfterInsert(ForumPost entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A post whose id has not been set yet gives a null key, the same as a null entity.
     */
    @Override
    public Long getKey(ForumPost entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets the base class write into post objects through their setters.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
