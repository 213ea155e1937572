/*
 * Keeps the user's profile as a single database row with id 1, and can refresh it by downloading
 * the profile JSON, parsing it and storing the result over that row.
 */
package com.ixsanix.BO;

import android.annotation.SuppressLint;

import com.ixsanix.db.UserProfile;
import com.ixsanix.db.dao.UserProfileDao;
import com.dorrarix.AppContext;
import com.github.kevinsawicki.http.HttpRequest;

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

	/**
	 * Gets the user's profile from the server and stores it as the current one.
	 */
	@SuppressLint("DefaultLocale")
	public static UserProfile downloadCurrent(Integer userId) {
		// userId fills the %d slot, e.g. 42 gives .../users/42?key=..., and the whole URL is then
		// encoded.
		String url = HttpRequest.encode(String.format("http://api.members.example/api/v2/users/%d?key=YOUR_API_KEY", userId));
		HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
		// body() runs the request and blocks until the response is read, so on Android this must
		// be called off the main thread.
		String response = request.body();

		UserProfile profile = JsonBO.getUserProfileObj(response);
		replaceCurrent(profile);
		return profile;
	}

}
