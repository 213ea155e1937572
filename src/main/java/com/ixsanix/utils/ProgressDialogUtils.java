package com.ixsanix.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.ixsanix.R;
import com.ixsanix.views.CustomProgressDialogBuilder;

/**
 * The Class ProgressDialogUtils.
 */
public class ProgressDialogUtils {
	
	/**
	 * Show.
	 *
	 * @param context the context
	 * @param title the title
	 * @param message the message
	 * @param positiveButtonVisible unused
	 * @return the alert dialog
	 */
	public static AlertDialog show(Context context, String title, String message, boolean positiveButtonVisible) {
		// The progress spinner is always visible and no buttons are added, so the caller must
		// dismiss the returned dialog.
		int color = context.getResources().getColor(R.color.customapptheme_color);
		return new CustomProgressDialogBuilder(context).setTitle(title).setTitleColor(color).setDividerColor(color).setProgressVisible(true)
				.setMessage(message).show();
	}
	
	/**
	 * Show.
	 *
	 * @param context the context
	 * @param title the title
	 * @param message the message
	 * @return the alert dialog
	 */
	public static AlertDialog show(Context context, String title, String message) {
		// The false passed here has no effect, because the four-argument overload ignores
		// positiveButtonVisible.
		return ProgressDialogUtils.show(context, title, message, false);
	}
}
