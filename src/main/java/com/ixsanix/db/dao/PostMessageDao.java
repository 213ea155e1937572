/*
 * Maps PostMessage entities to the eleven-column POST_MESSAGE table through greenDAO's
 * AbstractDao. createTable and dropTable issue the schema statements. bindValues writes an
 * entity's fields into a prepared statement, and the two readEntity methods build or refill an
 * entity from a cursor row that starts at a given column offset. The Properties ordinals, the
 * CREATE TABLE column order, the bind positions (column index plus one) and the cursor offsets
 * must stay in step, so adding or reordering a column means changing all four together. After an
 * insert, the SQLite row id is written back as the entity's id.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.PostMessage;

/** DAO for table POST_MESSAGE. */
public class PostMessageDao extends AbstractDao<PostMessage, Long> {

    /**
     * The SQL strings below spell the table name out literally rather than using this constant, so
     * a rename has to touch both.
     */
    public static final String TABLENAME = "POST_MESSAGE";

    /** Properties of entity PostMessage, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 10 equal the cursor column offsets used in readEntity; Id is the only
         * primary-key property and maps to the _id column rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Pmid is an Integer while ParentPmid is a Long, so the first is read back with getInt and
         * the second with getLong.
         */
        public final static Property Pmid = new Property(1, Integer.class, "pmid", false, "PMID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property DateLine = new Property(3, Long.class, "dateLine", false, "DATE_LINE");
        public final static Property FromUserId = new Property(4, Long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property FromUsername = new Property(5, String.class, "fromUsername", false, "FROM_USERNAME");
        public final static Property MessageRead = new Property(6, Integer.class, "messageRead", false, "MESSAGE_READ");
        public final static Property ShortMessage = new Property(7, String.class, "shortMessage", false, "SHORT_MESSAGE");
        public final static Property LongMessage = new Property(8, String.class, "longMessage", false, "LONG_MESSAGE");
        public final static Property ParentPmid = new Property(9, Long.class, "parentPmid", false, "PARENT_PMID");
        public final static Property FolderId = new Property(10, Long.class, "folderId", false, "FOLDER_ID");
    };

    public PostMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert that leaves
        // id unbound gets a fresh rowid; no other column has a constraint, so every other field
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'POST_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PMID' INTEGER," + // 1: pmid
                "'TITLE' TEXT," + // 2: title
                "'DATE_LINE' INTEGER," + // 3: dateLine
                "'FROM_USER_ID' INTEGER," + // 4: fromUserId
                "'FROM_USERNAME' TEXT," + // 5: fromUsername
                "'MESSAGE_READ' INTEGER," + // 6: messageRead
                "'SHORT_MESSAGE' TEXT," + // 7: shortMessage
                "'LONG_MESSAGE' TEXT," + // 8: longMessage
                "'PARENT_PMID' INTEGER," + // 9: parentPmid
                "'FOLDER_ID' INTEGER);"); // 10: folderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PostMessage entity) {
        // The statement can be reused for many entities, and a null field skips its bind; without
        // this reset that position would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();

        // Bind positions are 1-based, so the field in column n of the CREATE TABLE goes to
        // position n+1; e.g. title, column 2, binds at 3. A null id leaves _id NULL, so SQLite
        // assigns the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // The Integer widens to long for bindLong and is read back with getInt, so only values in
        // int range round-trip.
        Integer pmid = entity.getPmid();
        if (pmid != null) {
            stmt.bindLong(2, pmid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        Long dateLine = entity.getDateLine();
        if (dateLine != null) {
            stmt.bindLong(4, dateLine);
        }

        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(5, fromUserId);
        }

        String fromUsername = entity.getFromUsername();
        if (fromUsername != null) {
            stmt.bindString(6, fromUsername);
        }

        Integer messageRead = entity.getMessageRead();
        if (messageRead != null) {
            stmt.bindLong(7, messageRead);
        }

        String shortMessage = entity.getShortMessage();
        if (shortMessage != null) {
            stmt.bindString(8, shortMessage);
        }

        String longMessage = entity.getLongMessage();
        if (longMessage != null) {
            stmt.bindString(9, longMessage);
        }

        Long parentPmid = entity.getParentPmid();
        if (parentPmid != null) {
            stmt.bindLong(10, parentPmid);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            // Position 11 is the last parameter and matches column 10, FOLDER_ID.
            stmt.bindLong(11, folderId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. offset shifts every read when the
        // entity's columns do not start at column 0; e.g. with offset 3 the key is read at column
        // 3 and folderId at 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PostMessage readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong, getInt and getString would
        // not yield null for a NULL value; the argument order must match the PostMessage
        // constructor.
        PostMessage entity = new PostMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // pmid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // dateLine
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // fromUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromUsername
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // messageRead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shortMessage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // longMessage
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // parentPmid
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // folderId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PostMessage entity, int offset) {
        // Refills an existing entity in place using the same mapping as the constructor form,
        // overwriting every field, including setting to null those whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPmid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateLine(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFromUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFromUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessageRead(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setShortMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLongMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentPmid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setFolderId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(PostMessage entity, long rowId) {
        // Copies the row id from the insert into the entity, so an entity saved with a null id
        // carries its assigned key afterwards; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PostMessage entity) {
        // A null entity gives a null key instead of an exception, and an entity whose id was never
        // set also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as mutable, which it checks before
        // writing the insert row id back through updateKeyAfterInsert.
        return true;
    }
}
