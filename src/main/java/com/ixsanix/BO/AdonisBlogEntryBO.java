/*
 * Static access to stored blog entries through a DAO taken lazily from the session
 * DBSessionManager shares. It covers loading all entries, counting, clearing, and
 * insert-or-replace of one entry or a list.
 */
package com.ixsanix.BO;

import com.ixsanix.db.AdonisBlogEntry;
import com.ixsanix.db.dao.AdonisBlogEntryDao;
import com.ixsanix.db.dao.DaoSession;
import com.dorrarix.AppContext;

import java.util.ArrayList;

public class AdonisBlogEntryBO {

    /**
     * Null until the first getDao call, then reused by every method.
     */
    private static AdonisBlogEntryDao mDao = null;

    private static AdonisBlogEntryDao getDao(){
        if(mDao == null){

            DaoSession session = DBSessionManager.getSession(AppContext.getContext());
            mDao = session.getAdonisBlogEntryDao();

        }
        return mDao;
    }


    public static ArrayList<AdonisBlogEntry> getAll(){
        return (ArrayList<AdonisBlogEntry>) getDao().loadAll();
    }

    public static void deleteAll(){
        getDao().deleteAll();
    }

    public static void insertOrReplace(AdonisBlogEntry entry){
        getDao().insertOrReplace(entry);
    }

    /**
     * The list form writes all entries inside one transaction.
     */
    public static void insertOrReplace(ArrayList<AdonisBlogEntry> entries){
        getDao().insertOrReplaceInTx(entries);
    }

    public static  long getCount(){
        return getDao().count();
    }

}
