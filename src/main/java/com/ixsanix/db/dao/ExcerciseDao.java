/*
 * Maps Excercise objects to rows of the EXCERCISE SQLite table for greenDAO's AbstractDao, keyed
 * by a Long _id. createTable and dropTable manage the schema, bindValues writes an entity's fields
 * into a prepared statement, and readKey and the two readEntity forms rebuild values from a
 * cursor. Column position is the contract they share: Properties ordinal n is cursor column offset
 * + n and statement parameter n + 1, and the CREATE TABLE column order must match both. After an
 * insert, updateKeyAfterInsert copies SQLite's row id back into the entity.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.Excercise;

/** DAO for table EXCERCISE. */
public class ExcerciseDao extends AbstractDao<Excercise, Long> {

    public static final String TABLENAME = "EXCERCISE";

    /** Properties of entity Excercise, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is flagged as primary key. Reordering a property here without doing the same in
         * createTable, bindValues and readEntity would shift every later value into the wrong
         * field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExcerciseId = new Property(1, Integer.class, "excerciseId", false, "EXCERCISE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property Thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Duration = new Property(5, Integer.class, "duration", false, "DURATION");
        public final static Property CategoryNames = new Property(6, String.class, "categoryNames", false, "CATEGORY_NAMES");
    };

    public ExcerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing. No column is NOT NULL, and _id as
        // INTEGER PRIMARY KEY is the SQLite row id.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EXCERCISE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EXCERCISE_ID' INTEGER," + // 1: excerciseId
                "'NAME' TEXT," + // 2: name
                "'LINK' TEXT," + // 3: link
                "'THUMBNAIL' TEXT," + // 4: thumbnail
                "'DURATION' INTEGER," + // 5: duration
                "'CATEGORY_NAMES' TEXT);"); // 6: categoryNames
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXCERCISE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Excercise entity) {
        // The statement is reused between entities, so bindings are cleared first. Any field
        // skipped below is then stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id for the INTEGER
        // PRIMARY KEY; updateKeyAfterInsert then stores that id on the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer excerciseId = entity.getExcerciseId();
        if (excerciseId != null) {
            stmt.bindLong(2, excerciseId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }

        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }

        String categoryNames = entity.getCategoryNames();
        if (categoryNames != null) {
            stmt.bindString(7, categoryNames);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from columns offset + 0 through offset + 6. Each column is checked with
     * isNull first, so SQL NULL stays a Java null instead of being read as a number.
     */
    @Override
    public Excercise readEntity(Cursor cursor, int offset) {
        Excercise entity = new Excercise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // excerciseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnail
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // categoryNames
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Excercise entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExcerciseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCategoryNames(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Receives the row id SQLite produced for the insert; storing it on the entity makes later
     * getKey calls return it.
     */
    @Override
    protected Long updateKeyAfterInsert(Excercise entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one not yet inserted whose id is still null.
     */
    @Override
    public Long getKey(Excercise entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True tells AbstractDao it may write into existing entity objects, as updateKeyAfterInsert
     * and the setter-based readEntity do.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
