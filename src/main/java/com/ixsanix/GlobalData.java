/*
 * Keeps the logged-in User in a static field that is filled on demand from UserBO, and reads and
 * writes the login settings in one private preferences file. Each setter commits at once, so the
 * value is on disk when it returns; each getter falls back to null or false when nothing was
 * stored.
 */
package com.ixsanix;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsanix.BO.UserBO;
import com.ixsanix.db.User;

/**
 * The logged-in user, and what is kept of the login in shared preferences: the api hash, the
 * live chat flag, the remembered e-mail and password and the auto-login flag.
 */
public class GlobalData {

	private static final String PREFS_LOGIN = "PREFS_LOGIN";
	private static final String KEY_API_HASH = "KEY_API_HASH";
	private static final String KEY_HAVE_LIVE_CHAT = "KEY_HAVE_LIVE_CHAT";
	private static final String KEY_EMAIL = "KEY_EMAIL";
	private static final String KEY_PASS = "KEY_PASS";
	private static final String KEY_PERMANENTLY_LOGGED = "KEY_PERMANENTLY_LOGGED";

	/**
	 * Shared by the whole process; setUser replaces it, and it is lost when the process ends,
	 * which getUser covers.
	 */
	private static User sUser;

	/**
	 * After the process was restarted the stored user is read back.
	 */
	public static User getUser() {
		// If UserBO.getUser returns null, sUser stays null and the next call asks again.
		if (sUser == null)
			sUser = UserBO.getUser();
		return sUser;
	}

	public static void setUser(User user) {
		sUser = user;
	}

	private static SharedPreferences getPrefs(Context context) {
		// MODE_PRIVATE keeps the file to this app; every key above lives in this one file.
		return context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
	}

	public static String getStoredApiHash(Context context) {
		return getPrefs(context).getString(KEY_API_HASH, null);
	}

	public static void setStoredApiHash(Context context, String apiHash) {
		getPrefs(context).edit().putString(KEY_API_HASH, apiHash).commit();
	}

	public static boolean getHaveLiveChat(Context context) {
		return getPrefs(context).getBoolean(KEY_HAVE_LIVE_CHAT, false);
	}

	public static void setHaveLiveChat(Context context, boolean haveLiveChat) {
		getPrefs(context).edit().putBoolean(KEY_HAVE_LIVE_CHAT, haveLiveChat).commit();
	}

	public static String getStoredEmail(Context context) {
		return getPrefs(context).getString(KEY_EMAIL, null);
	}

	public static String getStoredPass(Context context) {
		return getPrefs(context).getString(KEY_PASS, null);
	}

	public static void setStoredEmailAndPass(Context context, String email, String pass) {
		// Both values go in one edit, so they are written together.
		getPrefs(context).edit().putString(KEY_EMAIL, email).putString(KEY_PASS, pass).commit();
	}

	public static boolean isPermanentlyLogged(Context context) {
		return getPrefs(context).getBoolean(KEY_PERMANENTLY_LOGGED, false);
	}

	public static void setIsPermanentlyLogged(Context context, boolean permanentlyLogged) {
		getPrefs(context).edit().putBoolean(KEY_PERMANENTLY_LOGGED, permanentlyLogged).commit();
	}
}
