/*
 * Keeps one current user in the local database under the fixed id 1, reading and writing it
 * through a DAO fetched from the session on first use.
 */
package com.ixsanix.BO;

import com.ixsanix.db.User;
import com.ixsanix.db.dao.UserDao;
import com.dorrarix.AppContext;

public class UserBO {
	
	private static UserDao mDao = null;
	
	private static UserDao getDao() {
		if (mDao == null) {
			mDao = DBSessionManager.getSession(AppContext.getContext()).getUserDao();
		}
		return mDao;
	}
	
	public static void replaceCurrent(User user) {
		// Forcing id 1 makes insertOrReplace overwrite the previous user row rather than add
		// another.
		user.setId(1L);
		insertOrUpdateUser(user);
	}
	
	private static void insertOrUpdateUser(User user) {
		getDao().insertOrReplace(user);
	}
	
	public static User getUser() {
		return getDao().load(1L);
	}

}
