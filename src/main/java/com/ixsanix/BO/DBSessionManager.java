/*
 * Keeps one DAO session for the whole process, opening the database named AdonisIndexMobile-db in
 * writable mode the first time a context is supplied; every BO class gets its DAO from it.
 */
package com.ixsanix.BO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixsanix.db.dao.DaoMaster;
import com.ixsanix.db.dao.DaoSession;

/**
 * Returns the existing DAO session or creates and returns a new one.
 *
 */
public class DBSessionManager {


    private static DaoSession mDaoSession = null;
    
    private static void init(Context context){
        if(mDaoSession == null){
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "AdonisIndexMobile-db", null);
            SQLiteDatabase db = helper.getWritableDatabase(); 
            DaoMaster daoMaster = new DaoMaster(db); 
            mDaoSession = daoMaster.newSession();
        }
        
    }
    
    /**
     * A null context throws even when a session already exists, because that check comes first;
     * the RuntimeException is reached only if init left the session null.
     */
    public static DaoSession getSession(Context context){
        if(context != null){
            if(mDaoSession == null){
                init(context);
            }
        }else{
            throw new NullPointerException("DBSessionManager - Context parameter cannot be null.");
        }
        
        if(mDaoSession == null){
            throw new RuntimeException("DBSessionManager - Unable to init session.");
        }
        
        return  mDaoSession;
    }
}
