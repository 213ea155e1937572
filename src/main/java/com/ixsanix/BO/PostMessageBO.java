/*
 * Static access to stored post messages through a DAO cached on first use from DBSessionManager's
 * session. It can load all messages and count them, and inserts or replaces one message or a whole
 * list in one transaction.
 */
package com.ixsanix.BO;

import com.ixsanix.db.PostMessage;
import com.ixsanix.db.dao.DaoSession;
import com.ixsanix.db.dao.PostMessageDao;
import com.dorrarix.AppContext;

import java.util.ArrayList;

public class PostMessageBO {

    private static PostMessageDao mDao = null;

    private static PostMessageDao getDao(){
        if(mDao == null){
            DaoSession session = DBSessionManager.getSession(AppContext.getContext());
            mDao = session.getPostMessageDao();

        }
        return mDao;
    }


    public static ArrayList<PostMessage> getAll(){
        return (ArrayList<PostMessage>) getDao().loadAll();
    }

    public static void insertOrReplace(PostMessage message){
        getDao().insertOrReplace(message);
    }

    public static void insertOrReplaceInTx(ArrayList<PostMessage> messages){
        getDao().insertOrReplaceInTx(messages);
    }

    /**
     * Counts the rows in the table without loading them.
     */
    public static  long getCount(){
        return getDao().count();
    }

}
