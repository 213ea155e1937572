/*
 * Reads and bulk-stores blog comments in the local database through a DAO fetched from the session
 * on first use and then reused.
 */
package com.ixsanix.BO;

import com.ixsanix.db.UserBlogComment;
import com.ixsanix.db.dao.UserBlogCommentDao;
import com.dorrarix.AppContext;

import java.util.ArrayList;

public class UserBlogCommentBO {
	private static UserBlogCommentDao mDao = null;
	
	private static UserBlogCommentDao getDao() {
		if (mDao == null) {
			mDao = DBSessionManager.getSession(AppContext.getContext()).getUserBlogCommentDao();
		}
		return mDao;
	}

	public static ArrayList<UserBlogComment> getAll() {
		return (ArrayList<UserBlogComment>) getDao().loadAll();
	}

	public static void insertOrReplace(ArrayList<UserBlogComment> comments) {
		// Writes the whole list in one transaction, replacing rows whose keys already exist.
		getDao().insertOrReplaceInTx(comments);
	}
}
