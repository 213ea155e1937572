package com.ixsanix.BO;

import com.ixsanix.db.UserProfile;
import com.ixsanix.db.dao.UserProfileDao;
import com.dorrarix.AppContext;

public class UserProfileBO {

	private static UserProfileDao mDao = null;

	private static UserProfileDao getDao() {
		if (mDao == null) {
			mDao = DBSessionManager.getSession(AppContext.getContext())
					.getUserProfileDao();
		}
		return mDao;
	}

	public static void replaceCurrent(UserProfile user) {
		user.setId(1L);
		insertOrUpdateUser(user);
	}

	private static void insertOrUpdateUser(UserProfile user) {
		getDao().insertOrReplace(user);
	}

	public static UserProfile getUserProfile() {
		return getDao().load(1L);
	}

}
