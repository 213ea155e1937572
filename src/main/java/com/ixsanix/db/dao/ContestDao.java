/*
 * Persists Contest objects in an SQLite table through greenDAO's AbstractDao, pairing each of
 * twelve properties with one column. Writes go from entity getters into statement positions in
 * bindValues, and reads go from cursor columns into the constructor or setters in readEntity. Both
 * directions walk the columns in the order the Properties class numbers them. The key is the
 * SQLite rowid in _id, which the database sets on insert and which is copied back onto the entity.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.Contest;

/** DAO for table CONTEST. */
public class ContestDao extends AbstractDao<Contest, Long> {

    public static final String TABLENAME = "CONTEST";

    /** Properties of entity Contest, for QueryBuilder and for column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContestId = new Property(1, Integer.class, "contestId", false, "CONTEST_ID");
        /**
         * From and To map to columns named FROM and TO, both SQL keywords. They work as column
         * names because the SQL here quotes them, and any hand-written query on this table must
         * quote them too.
         */
        public final static Property From = new Property(2, Long.class, "from", false, "FROM");
        public final static Property To = new Property(3, Long.class, "to", false, "TO");
        /**
         * From, To and SignupTo hold integers, whereas DeadEndDate and its time zone are kept as
         * text, so the two kinds of date cannot be compared directly in SQL.
         */
        public final static Property SignupTo = new Property(4, Long.class, "signupTo", false, "SIGNUP_TO");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property DeadEndDate = new Property(6, String.class, "deadEndDate", false, "DEAD_END_DATE");
        public final static Property DeadEndTimeZone = new Property(7, String.class, "deadEndTimeZone", false, "DEAD_END_TIME_ZONE");
        public final static Property DeadEndTimeZoneType = new Property(8, Integer.class, "deadEndTimeZoneType", false, "DEAD_END_TIME_ZONE_TYPE");
        /**
         * Each of the three Gr lists is a single TEXT column; this class stores and returns the
         * strings unchanged.
         */
        public final static Property GrAllList = new Property(9, String.class, "grAllList", false, "GR_ALL_LIST");
        public final static Property GrStartedList = new Property(10, String.class, "grStartedList", false, "GR_STARTED_LIST");
        public final static Property GrNotStartedList = new Property(11, String.class, "grNotStartedList", false, "GR_NOT_STARTED_LIST");
    };

    public ContestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This is an empty string when ifNotExists is false, so creating a table that already
        // exists fails instead of being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTEST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTEST_ID' INTEGER," + // 1: contestId
                "'FROM' INTEGER," + // 2: from
                "'TO' INTEGER," + // 3: to
                "'SIGNUP_TO' INTEGER," + // 4: signupTo
                "'NAME' TEXT," + // 5: name
                "'DEAD_END_DATE' TEXT," + // 6: deadEndDate
                "'DEAD_END_TIME_ZONE' TEXT," + // 7: deadEndTimeZone
                "'DEAD_END_TIME_ZONE_TYPE' INTEGER," + // 8: deadEndTimeZoneType
                "'GR_ALL_LIST' TEXT," + // 9: grAllList
                "'GR_STARTED_LIST' TEXT," + // 10: grStartedList
                "'GR_NOT_STARTED_LIST' TEXT);"); // 11: grNotStartedList
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds; without it, SQLite reports an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTEST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Contest entity) {
        // Clearing first means any null property below stays unbound and is written as NULL,
        // rather than a value left from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based and one more than the property ordinal: id is ordinal 0
            // at position 1, and grNotStartedList is ordinal 11 at position 12.
            stmt.bindLong(1, id);
        }

        Integer contestId = entity.getContestId();
        if (contestId != null) {
            stmt.bindLong(2, contestId);
        }

        Long from = entity.getFrom();
        if (from != null) {
            stmt.bindLong(3, from);
        }

        Long to = entity.getTo();
        if (to != null) {
            stmt.bindLong(4, to);
        }

        Long signupTo = entity.getSignupTo();
        if (signupTo != null) {
            stmt.bindLong(5, signupTo);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String deadEndDate = entity.getDeadEndDate();
        if (deadEndDate != null) {
            stmt.bindString(7, deadEndDate);
        }

        String deadEndTimeZone = entity.getDeadEndTimeZone();
        if (deadEndTimeZone != null) {
            stmt.bindString(8, deadEndTimeZone);
        }

        Integer deadEndTimeZoneType = entity.getDeadEndTimeZoneType();
        if (deadEndTimeZoneType != null) {
            // Integer properties bind through bindLong after widening to long, and come back
            // through getInt.
            stmt.bindLong(9, deadEndTimeZoneType);
        }

        String grAllList = entity.getGrAllList();
        if (grAllList != null) {
            stmt.bindString(10, grAllList);
        }

        String grStartedList = entity.getGrStartedList();
        if (grStartedList != null) {
            stmt.bindString(11, grStartedList);
        }

        String grNotStartedList = entity.getGrNotStartedList();
        if (grNotStartedList != null) {
            stmt.bindString(12, grNotStartedList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, the cursor index of this entity's first column; a NULL _id
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Contest readEntity(Cursor cursor, int offset) {
        // Constructor arguments are read at offset plus the property ordinal, in declaration
        // order. A cursor whose columns are ordered differently from the table would therefore
        // fill the wrong fields.
        Contest entity = new Contest( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // contestId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // from
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // to
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // signupTo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deadEndDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deadEndTimeZone
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // deadEndTimeZoneType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // grAllList
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // grStartedList
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // grNotStartedList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contest entity, int offset) {
        // Overwrites every field of an existing Contest from the row and turns NULL columns into
        // null, so nothing from the entity's earlier state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContestId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTo(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSignupTo(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeadEndDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeadEndTimeZone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeadEndTimeZoneType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setGrAllList(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGrStartedList(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGrNotStartedList(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(Contest entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity and returns it as the key; because _id
        // is INTEGER PRIMARY KEY, that rowid is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contest entity) {
        // A null contest gives a null key, and so does a contest whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks Contest rows as updatable in place by key.
        return true;
    }
}
