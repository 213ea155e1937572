/*
 * Maps WorkoutInput entities to and from rows of the WORKOUT_INPUT SQLite table, plugging into
 * greenDAO's AbstractDao. Each Property ordinal is also the column's cursor index relative to an
 * offset, while bindValues writes the same fields to 1-based statement positions, so ordinal n
 * always sits at position n + 1. createTable and dropTable manage the schema, bindValues feeds
 * inserts and updates, and the two readEntity methods rebuild or refresh objects from query rows.
 * updateKeyAfterInsert and getKey keep the entity's id in step with the SQLite row id.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.WorkoutInput;

/** DAO for table WORKOUT_INPUT. */
public class WorkoutInputDao extends AbstractDao<WorkoutInput, Long> {

    /**
     * Must match the name quoted in createTable and dropTable, which spell it out again rather
     * than using this constant.
     */
    public static final String TABLENAME = "WORKOUT_INPUT";

    /** Properties of entity WorkoutInput, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column _id is declared INTEGER PRIMARY
         * KEY, which SQLite treats as the row id, so a row inserted with no id gets one assigned.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * wourkoutInputId is a plain Integer column separate from the primary key Id; nothing in
         * this DAO ties the two together.
         */
        public final static Property WourkoutInputId = new Property(1, Integer.class, "wourkoutInputId", false, "WOURKOUT_INPUT_ID");
        /**
         * Stored as an INTEGER of epoch milliseconds: bindValues writes date.getTime() and
         * readEntity wraps the long back in a Date.
         */
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Protein = new Property(3, Integer.class, "protein", false, "PROTEIN");
        public final static Property Calories = new Property(4, Integer.class, "calories", false, "CALORIES");
        public final static Property Cardio = new Property(5, Integer.class, "cardio", false, "CARDIO");
        public final static Property Workout = new Property(6, Integer.class, "workout", false, "WORKOUT");
        public final static Property Fasted = new Property(7, Integer.class, "fasted", false, "FASTED");
        public final static Property Intensity = new Property(8, Integer.class, "intensity", false, "INTENSITY");
        /**
         * The single REAL column; it is bound through bindDouble and read back with getFloat, so
         * the value passes through float precision on both trips.
         */
        public final static Property AdonisIndex = new Property(9, Float.class, "adonisIndex", false, "ADONIS_INDEX");
        /**
         * From here to Photo4 every column is TEXT and moves as a plain string with no parsing.
         */
        public final static Property Hips = new Property(10, String.class, "hips", false, "HIPS");
        public final static Property Calves = new Property(11, String.class, "calves", false, "CALVES");
        public final static Property Chest = new Property(12, String.class, "chest", false, "CHEST");
        public final static Property Shoulders = new Property(13, String.class, "shoulders", false, "SHOULDERS");
        public final static Property Waist = new Property(14, String.class, "waist", false, "WAIST");
        public final static Property Arms = new Property(15, String.class, "arms", false, "ARMS");
        public final static Property Forearms = new Property(16, String.class, "forearms", false, "FOREARMS");
        public final static Property Legs = new Property(17, String.class, "legs", false, "LEGS");
        public final static Property Weight = new Property(18, String.class, "weight", false, "WEIGHT");
        public final static Property Height = new Property(19, String.class, "height", false, "HEIGHT");
        public final static Property Photo1 = new Property(20, String.class, "photo1", false, "PHOTO1");
        public final static Property Photo2 = new Property(21, String.class, "photo2", false, "PHOTO2");
        public final static Property Photo3 = new Property(22, String.class, "photo3", false, "PHOTO3");
        public final static Property Photo4 = new Property(23, String.class, "photo4", false, "PHOTO4");
    };

    /**
     * Both arguments pass unchanged to AbstractDao; this class adds no state of its own.
     */
    public WorkoutInputDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WORKOUT_INPUT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'WOURKOUT_INPUT_ID' INTEGER," + // 1: wourkoutInputId
                "'DATE' INTEGER," + // 2: date
                "'PROTEIN' INTEGER," + // 3: protein
                "'CALORIES' INTEGER," + // 4: calories
                "'CARDIO' INTEGER," + // 5: cardio
                "'WORKOUT' INTEGER," + // 6: workout
                "'FASTED' INTEGER," + // 7: fasted
                "'INTENSITY' INTEGER," + // 8: intensity
                "'ADONIS_INDEX' REAL," + // 9: adonisIndex
                "'HIPS' TEXT," + // 10: hips
                "'CALVES' TEXT," + // 11: calves
                "'CHEST' TEXT," + // 12: chest
                "'SHOULDERS' TEXT," + // 13: shoulders
                "'WAIST' TEXT," + // 14: waist
                "'ARMS' TEXT," + // 15: arms
                "'FOREARMS' TEXT," + // 16: forearms
                "'LEGS' TEXT," + // 17: legs
                "'WEIGHT' TEXT," + // 18: weight
                "'HEIGHT' TEXT," + // 19: height
                "'PHOTO1' TEXT," + // 20: photo1
                "'PHOTO2' TEXT," + // 21: photo2
                "'PHOTO3' TEXT," + // 22: photo3
                "'PHOTO4' TEXT);"); // 23: photo4
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists false gives DROP TABLE 'WORKOUT_INPUT', which fails if the table is
        // missing; true adds IF EXISTS so that case does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WORKOUT_INPUT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WorkoutInput entity) {
        // The statement is reused across entities, so old values must be cleared first; each null
        // field below is then simply skipped and its parameter stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Positions are ordinal + 1, e.g. Id (ordinal 0) binds at 1 and Photo4 (ordinal 23) at
            // 24; a null id leaves position 1 NULL so SQLite assigns the row id.
            stmt.bindLong(1, id);
        }

        Integer wourkoutInputId = entity.getWourkoutInputId();
        if (wourkoutInputId != null) {
            stmt.bindLong(2, wourkoutInputId);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Example: a Date one second past the epoch binds as 1000.
            stmt.bindLong(3, date.getTime());
        }

        Integer protein = entity.getProtein();
        if (protein != null) {
            stmt.bindLong(4, protein);
        }

        Integer calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(5, calories);
        }

        Integer cardio = entity.getCardio();
        if (cardio != null) {
            stmt.bindLong(6, cardio);
        }

        Integer workout = entity.getWorkout();
        if (workout != null) {
            stmt.bindLong(7, workout);
        }

        Integer fasted = entity.getFasted();
        if (fasted != null) {
            stmt.bindLong(8, fasted);
        }

        Integer intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindLong(9, intensity);
        }

        Float adonisIndex = entity.getAdonisIndex();
        if (adonisIndex != null) {
            // The Float widens to double for binding, so no rounding happens on the way in.
            stmt.bindDouble(10, adonisIndex);
        }

        String hips = entity.getHips();
        if (hips != null) {
            // Text fields bind as given; an empty string is stored as an empty string, not as
            // NULL.
            stmt.bindString(11, hips);
        }

        String calves = entity.getCalves();
        if (calves != null) {
            stmt.bindString(12, calves);
        }

        String chest = entity.getChest();
        if (chest != null) {
            stmt.bindString(13, chest);
        }

        String shoulders = entity.getShoulders();
        if (shoulders != null) {
            stmt.bindString(14, shoulders);
        }

        String waist = entity.getWaist();
        if (waist != null) {
            stmt.bindString(15, waist);
        }

        String arms = entity.getArms();
        if (arms != null) {
            stmt.bindString(16, arms);
        }

        String forearms = entity.getForearms();
        if (forearms != null) {
            stmt.bindString(17, forearms);
        }

        String legs = entity.getLegs();
        if (legs != null) {
            stmt.bindString(18, legs);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(19, weight);
        }

        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(20, height);
        }

        String photo1 = entity.getPhoto1();
        if (photo1 != null) {
            stmt.bindString(21, photo1);
        }

        String photo2 = entity.getPhoto2();
        if (photo2 != null) {
            stmt.bindString(22, photo2);
        }

        String photo3 = entity.getPhoto3();
        if (photo3 != null) {
            stmt.bindString(23, photo3);
        }

        String photo4 = entity.getPhoto4();
        if (photo4 != null) {
            stmt.bindString(24, photo4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at offset + 0 is read; a NULL id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkoutInput readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the all-fields constructor, so argument order must follow
        // ordinal order exactly; every index shifts by the same offset, e.g. with offset 5 the id
        // comes from column 5 and photo4 from column 28. A NULL column becomes a null field, never
        // a zero or empty default.
        WorkoutInput entity = new WorkoutInput( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // wourkoutInputId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // protein
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // calories
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // cardio
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // workout
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // fasted
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // intensity
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // adonisIndex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // hips
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // calves
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // chest
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shoulders
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // waist
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // arms
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // forearms
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // legs
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // weight
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // height
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // photo1
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // photo2
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // photo3
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // photo4
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkoutInput entity, int offset) {
        // Same mapping as the constructor-based readEntity, but it writes into an existing object
        // through setters, so every field, id included, is overwritten and a NULL column clears
        // the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWourkoutInputId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setProtein(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCalories(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCardio(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWorkout(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFasted(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIntensity(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAdonisIndex(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setHips(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCalves(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChest(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShoulders(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWaist(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setArms(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setForearms(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLegs(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWeight(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHeight(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPhoto1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPhoto2(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPhoto3(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPhoto4(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    @Override
    protected Long updateKeyAfterInsert(WorkoutInput entity, long rowId) {
        // Copies the row id SQLite assigned back onto the entity so getKey returns it afterwards;
        // e.g. the first insert into an empty table with no id set yields 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkoutInput entity) {
        // Accepts null and returns null for it, so callers need not check before asking for a key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored WorkoutInput rows may be updated in place,
        // not only inserted and deleted.
        return true;
    }
}
