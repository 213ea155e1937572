/*
 * Sets up a SQLite schema of twelve entity tables for greenDAO and hands out sessions that work on
 * it. The static helpers create or drop every table through each DAO's own table methods, and the
 * helper classes let SQLiteOpenHelper call them when a database file is first made or found at an
 * older version. The constructor registers every DAO class against one open database, building the
 * config map that each new session copies. The usual path is to open a database through a helper,
 * wrap it in this class and call newSession.
 */
package com.ixsanix.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base master, so raising it makes the platform
     * call onUpgrade on any device whose stored version is lower; each raise needs a matching step
     * in DevOpenHelper.onUpgrade.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO gets the same flag; a new entity has to be added here, in dropAllTables and in
        // the constructor's registration list, or one of them will leave it out.
        UserDao.createTable(db, ifNotExists);
        ExcerciseDao.createTable(db, ifNotExists);
        ForumSectionDao.createTable(db, ifNotExists);
        ForumTopicDao.createTable(db, ifNotExists);
        ForumPostDao.createTable(db, ifNotExists);
        AdonisBlogEntryDao.createTable(db, ifNotExists);
        UserBlogEntryDao.createTable(db, ifNotExists);
        UserBlogCommentDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        WorkoutInputDao.createTable(db, ifNotExists);
        PostMessageDao.createTable(db, ifNotExists);
        ContestDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        ExcerciseDao.dropTable(db, ifExists);
        ForumSectionDao.dropTable(db, ifExists);
        ForumTopicDao.dropTable(db, ifExists);
        ForumPostDao.dropTable(db, ifExists);
        AdonisBlogEntryDao.dropTable(db, ifExists);
        UserBlogEntryDao.dropTable(db, ifExists);
        UserBlogCommentDao.dropTable(db, ifExists);
        UserProfileDao.dropTable(db, ifExists);
        WorkoutInputDao.dropTable(db, ifExists);
        PostMessageDao.dropTable(db, ifExists);
        ContestDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the version to SCHEMA_VERSION so callers pass only context, name and cursor factory,
     * and leaves onUpgrade to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is used because onCreate runs only for a database that holds no schema yet.
            createAllTables(db, false);
        }
    }
    
    /** Adds missing columns for older schemas; otherwise drops and recreates all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The steps run in turn, so a database at version 1 or 2 gets the USER_PROFILE column
            // and then the POST_MESSAGE column. A new schema step goes after them, so each older
            // version still reaches the current one.
            if(oldVersion < 3) {
            	Log.i("greenDAO", "Upgrading db from 2 to 3");
                Log.i("greenDAO", "- adding column " + UserProfileDao.Properties.Username.columnName + " to table " + "USER_PROFILE");
            	// The column is added with no default, so rows that existed before the upgrade
            	// hold null in it.
            	db.execSQL("ALTER TABLE '" + "USER_PROFILE" +
                        "' ADD '" + UserProfileDao.Properties.Username.columnName + "' TEXT");
            }
            // The else below pairs only with this check: from version 3 only the FolderId column
            // is added; from version 1 or 2 both columns are added; from version 4 or above both
            // ALTERs are skipped and every table is dropped and rebuilt, losing all rows.
            if(oldVersion < 4) {
                Log.i("greenDAO", "Upgrading db to 4");
                Log.i("greenDAO", "- adding column " + PostMessageDao.Properties.FolderId.columnName + " to table " + "POST_MESSAGE");
                db.execSQL("ALTER TABLE '" + "POST_MESSAGE" +
                        "' ADD '" + PostMessageDao.Properties.FolderId.columnName + "' INTEGER");
            }
            else {
                // True lets the drop pass over tables that do not exist, and onCreate then
                // rebuilds them all at SCHEMA_VERSION.
                dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

    /**
     * Registering each DAO class fills the daoConfigMap that every session later reads; a class
     * left out here makes DaoSession's lookup of its config return null.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(ExcerciseDao.class);
        registerDaoClass(ForumSectionDao.class);
        registerDaoClass(ForumTopicDao.class);
        registerDaoClass(ForumPostDao.class);
        registerDaoClass(AdonisBlogEntryDao.class);
        registerDaoClass(UserBlogEntryDao.class);
        registerDaoClass(UserBlogCommentDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(WorkoutInputDao.class);
        registerDaoClass(PostMessageDao.class);
        registerDaoClass(ContestDao.class);
    }
    
    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session, loading the same key twice
        // yields the same cached entity.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Each call builds a separate session with its own copies of the configs, so entities cached
     * in one session are not seen by another.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
