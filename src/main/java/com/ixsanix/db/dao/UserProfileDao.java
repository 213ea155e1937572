/*
 * Maps UserProfile entities to the 22-column USER_PROFILE table. createTable and dropTable manage
 * the schema, bindValues writes each non-null field at its column index plus one, and the two
 * readEntity methods build or refill an entity from a cursor row starting at an offset. Two fields
 * are converted on the way: isPublic is stored as INTEGER 1 or 0, and lastAdonisIndex as REAL. The
 * measurement fields from lastWeight to lastForearms stay as TEXT, so no numbers are parsed here.
 * The Properties ordinals, column order, bind positions and cursor offsets must move together.
 */
package com.ixsanix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ixsanix.db.UserProfile;

/** DAO for table USER_PROFILE. */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    /**
     * The SQL strings below repeat this name literally, so a rename has to change them too.
     */
    public static final String TABLENAME = "USER_PROFILE";

    /** Properties of entity UserProfile, for QueryBuilder and for column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 21 equal the cursor offsets read in readEntity and the column order in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property AmemberId = new Property(2, Integer.class, "amemberId", false, "AMEMBER_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Ip = new Property(5, String.class, "ip", false, "IP");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property Salt = new Property(7, String.class, "salt", false, "SALT");
        public final static Property Photo = new Property(8, String.class, "photo", false, "PHOTO");
        public final static Property Bio = new Property(9, String.class, "bio", false, "BIO");
        /**
         * A Boolean property backed by an INTEGER column; bindValues stores it as 1 or 0.
         */
        public final static Property IsPublic = new Property(10, Boolean.class, "isPublic", false, "IS_PUBLIC");
        public final static Property Username = new Property(11, String.class, "username", false, "USERNAME");
        /**
         * The only floating-point property: a Float in a REAL column, bound with bindDouble and
         * read with getFloat.
         */
        public final static Property LastAdonisIndex = new Property(12, Float.class, "lastAdonisIndex", false, "LAST_ADONIS_INDEX");
        /**
         * This and the following Last* properties are Strings in TEXT columns, so QueryBuilder
         * comparisons on them compare text; e.g. "10" sorts before "9".
         */
        public final static Property LastWeight = new Property(13, String.class, "lastWeight", false, "LAST_WEIGHT");
        public final static Property LastHeight = new Property(14, String.class, "lastHeight", false, "LAST_HEIGHT");
        public final static Property LastLegs = new Property(15, String.class, "lastLegs", false, "LAST_LEGS");
        public final static Property LastCalves = new Property(16, String.class, "lastCalves", false, "LAST_CALVES");
        public final static Property LastChest = new Property(17, String.class, "lastChest", false, "LAST_CHEST");
        public final static Property LastShoulders = new Property(18, String.class, "lastShoulders", false, "LAST_SHOULDERS");
        public final static Property LastWaist = new Property(19, String.class, "lastWaist", false, "LAST_WAIST");
        public final static Property LastArms = new Property(20, String.class, "lastArms", false, "LAST_ARMS");
        public final static Property LastForearms = new Property(21, String.class, "lastForearms", false, "LAST_FOREARMS");
    };

    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_PUBLIC is INTEGER because SQLite has no boolean type, and LAST_ADONIS_INDEX is the
        // single REAL column; apart from _id, no column is constrained.
        db.execSQL("CREATE TABLE " + constraint + "'USER_PROFILE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'AMEMBER_ID' INTEGER," + // 2: amemberId
                "'FIRST_NAME' TEXT," + // 3: firstName
                "'LAST_NAME' TEXT," + // 4: lastName
                "'IP' TEXT," + // 5: ip
                "'EMAIL' TEXT," + // 6: email
                "'SALT' TEXT," + // 7: salt
                "'PHOTO' TEXT," + // 8: photo
                "'BIO' TEXT," + // 9: bio
                "'IS_PUBLIC' INTEGER," + // 10: isPublic
                "'USERNAME' TEXT," + // 11: username
                "'LAST_ADONIS_INDEX' REAL," + // 12: lastAdonisIndex
                "'LAST_WEIGHT' TEXT," + // 13: lastWeight
                "'LAST_HEIGHT' TEXT," + // 14: lastHeight
                "'LAST_LEGS' TEXT," + // 15: lastLegs
                "'LAST_CALVES' TEXT," + // 16: lastCalves
                "'LAST_CHEST' TEXT," + // 17: lastChest
                "'LAST_SHOULDERS' TEXT," + // 18: lastShoulders
                "'LAST_WAIST' TEXT," + // 19: lastWaist
                "'LAST_ARMS' TEXT," + // 20: lastArms
                "'LAST_FOREARMS' TEXT);"); // 21: lastForearms
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_PROFILE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Resets all 22 parameters to NULL; a field that is null now skips its bind, and without
        // this reset it would carry the previous entity's value.
        stmt.clearBindings();

        // Bind positions are column index plus one; e.g. email, column 6, binds at 7. A null id
        // lets SQLite assign the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            // userId and amemberId are Integers widened for bindLong and read back with getInt, so
            // only int-range values round-trip.
            stmt.bindLong(2, userId);
        }

        Integer amemberId = entity.getAmemberId();
        if (amemberId != null) {
            stmt.bindLong(3, amemberId);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(6, ip);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }

        String salt = entity.getSalt();
        if (salt != null) {
            stmt.bindString(8, salt);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(9, photo);
        }

        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(10, bio);
        }

        Boolean isPublic = entity.getIsPublic();
        if (isPublic != null) {
            // true is stored as 1 and false as 0, while null leaves the column NULL, so the column
            // has three states.
            stmt.bindLong(11, isPublic ? 1l: 0l);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(12, username);
        }

        Float lastAdonisIndex = entity.getLastAdonisIndex();
        if (lastAdonisIndex != null) {
            // The float widens exactly to a double for bindDouble, and getFloat narrows it back on
            // read, so a stored float returns unchanged.
            stmt.bindDouble(13, lastAdonisIndex);
        }

        String lastWeight = entity.getLastWeight();
        if (lastWeight != null) {
            // Measurement strings are bound exactly as the entity holds them, with no unit or
            // number handling.
            stmt.bindString(14, lastWeight);
        }

        String lastHeight = entity.getLastHeight();
        if (lastHeight != null) {
            stmt.bindString(15, lastHeight);
        }

        String lastLegs = entity.getLastLegs();
        if (lastLegs != null) {
            stmt.bindString(16, lastLegs);
        }

        String lastCalves = entity.getLastCalves();
        if (lastCalves != null) {
            stmt.bindString(17, lastCalves);
        }

        String lastChest = entity.getLastChest();
        if (lastChest != null) {
            stmt.bindString(18, lastChest);
        }

        String lastShoulders = entity.getLastShoulders();
        if (lastShoulders != null) {
            stmt.bindString(19, lastShoulders);
        }

        String lastWaist = entity.getLastWaist();
        if (lastWaist != null) {
            stmt.bindString(20, lastWaist);
        }

        String lastArms = entity.getLastArms();
        if (lastArms != null) {
            stmt.bindString(21, lastArms);
        }

        String lastForearms = entity.getLastForearms();
        if (lastForearms != null) {
            // Position 22 is the last parameter and matches column 21, LAST_FOREARMS.
            stmt.bindString(22, lastForearms);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the first column of this entity's block, which begins at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Builds the entity from 22 columns in constructor order, checking isNull before each
        // typed read so that NULL becomes null. IS_PUBLIC is read as a short and any non-zero
        // value gives true; e.g. 1 or 2 read as true and 0 as false.
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // amemberId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ip
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // email
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // salt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // photo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bio
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isPublic
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // username
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // lastAdonisIndex
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lastWeight
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lastHeight
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lastLegs
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // lastCalves
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lastChest
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lastShoulders
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // lastWaist
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // lastArms
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // lastForearms
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Refills an existing UserProfile in place, with the same offsets and NULL handling as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAmemberId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSalt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoto(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBio(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Same rule as in the constructor form: NULL stays null, zero is false and any other short
        // is true.
        entity.setIsPublic(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setUsername(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Narrows the stored REAL to a float, which matches the Float field.
        entity.setLastAdonisIndex(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setLastWeight(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLastHeight(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLastLegs(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastCalves(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLastChest(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLastShoulders(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLastWaist(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLastArms(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Offset 21 is the last column of the block, so the rows read here take columns offset
        // through offset + 21.
        entity.setLastForearms(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Copies the insert's row id into the entity so it holds its assigned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProfile entity) {
        // Gives null for a null entity and for one whose id has not yet been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks these entities as mutable, which AbstractDao checks before writing
        // the insert row id back.
        return true;
    }
}
