/*
 * Reads, counts and bulk-stores blog entries in the local database through a DAO fetched from the
 * session on first use and cached in a static field.
 */
package com.ixsanix.BO;

import com.ixsanix.db.UserBlogEntry;
import com.ixsanix.db.dao.UserBlogEntryDao;
import com.dorrarix.AppContext;

import java.util.ArrayList;

public class UserBlogEntryBO {
	private static UserBlogEntryDao mDao = null;
	
	private static UserBlogEntryDao getDao() {
		if (mDao == null) {
			mDao = DBSessionManager.getSession(AppContext.getContext()).getUserBlogEntryDao();
		}
		return mDao;
	}

	public static ArrayList<UserBlogEntry> getAll() {
		return (ArrayList<UserBlogEntry>) getDao().loadAll();
	}

	public static void insertOrReplace(ArrayList<UserBlogEntry> entries) {
		getDao().insertOrReplaceInTx(entries);
	}

	public static long getCount() {
		// Row count of the whole entries table, 0 when it is empty.
		return getDao().count();
	}
}
