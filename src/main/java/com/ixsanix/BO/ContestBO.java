/*
 * Static access to stored contests through a DAO cached on first use from the session
 * DBSessionManager shares. It loads all rows and inserts or replaces one contest, or a whole list
 * within a single transaction.
 */
package com.ixsanix.BO;

import com.ixsanix.db.Contest;
import com.ixsanix.db.dao.ContestDao;
import com.ixsanix.db.dao.DaoSession;
import com.dorrarix.AppContext;

import java.util.ArrayList;

/**
 * Business object for contest db entity.
 */
public class ContestBO {


    /**
     * Null until the first getDao call.
     */
    private static ContestDao mDao = null;

    private static ContestDao getDao(){
        if(mDao == null){
            DaoSession session = DBSessionManager.getSession(AppContext.getContext());
            mDao = session.getContestDao();

        }
        return mDao;
    }


    public static ArrayList<Contest> getAll(){
        return (ArrayList<Contest>) getDao().loadAll();
    }

    public static void insertOrReplace(Contest contest){
        getDao().insertOrReplace(contest);
    }

    public static void insertOrReplaceInTx(ArrayList<Contest> contests){
        getDao().insertOrReplaceInTx(contests);
    }


}
