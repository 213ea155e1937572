/*
 * Maps User entities to the four-column USER table and stores registerDate as a long. bindValues
 * writes each non-null field at its column index plus one, the readEntity methods read the fields
 * back from a cursor row starting at an offset, and an insert's row id becomes the entity's id.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.User;

/** DAO for table USER. */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /** Properties of entity User, for QueryBuilder and for column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * The entity field is a java.util.Date while the column is INTEGER; bindValues and
         * readEntity do the conversion.
         */
        public final static Property RegisterDate = new Property(3, java.util.Date.class, "registerDate", false, "REGISTER_DATE");
    };

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is the SQLite rowid alias, so an insert with id null gets a key assigned;
        // REGISTER_DATE holds a plain number.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'NAME' TEXT," + // 2: name
                "'REGISTER_DATE' INTEGER);"); // 3: registerDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clears all four parameters so that a field left null now is stored as NULL instead of
        // keeping the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        // The Date is stored as getTime(), its millisecond count; e.g. a Date of 1500 ms is bound
        // as 1500 and read back as new Date(1500).
        java.util.Date registerDate = entity.getRegisterDate();
        if (registerDate != null) {
            stmt.bindLong(4, registerDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Because isNull is checked before getLong, a NULL REGISTER_DATE gives a null Date rather
        // than a Date built from 0.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // registerDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place, with the same offsets and the same NULL handling as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegisterDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes the insert's row id into the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // Gives null for a null entity and for an entity not yet given an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the row id back after an insert.
        return true;
    }
}
