package com.dorrarix.dialogs;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Utilities methods for Dialogs.
 */
public class Utils {
	
	/**
	 * Transform a full activity into a popup using custom flags and size settings.
	 * @param activity any activity
	 */
	public static void showActivityAsPopup(final Activity activity) {
		// Window features must be requested before the activity sets its content view.
		activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		activity.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		final WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is in raw pixels, not dp, so the popup's apparent size differs between screen
		// densities.
		params.width = 850;
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * Calls {@code actionBar.setHasEmbeddedTabs(false)} by invoking via reflection. Put in a try/catch block to avoid
	 * compatibility issues.
	 * 
	 * @param actionBar
	 *            ActionBar object that will always have stacked tabs.
	 */
	public static void forceStackedTabs(final Object actionBar) {
		// This may not always work depending on implementation details of the
		// ActionBar class.
		try {
			// getDeclaredMethod only sees methods declared on the runtime class itself; any
			// failure is printed and the call becomes a no-op.
			final Method setHasEmbeddedTabsMethod = actionBar.getClass()
					.getDeclaredMethod("setHasEmbeddedTabs", Boolean.TYPE);
			setHasEmbeddedTabsMethod.setAccessible(true);
			setHasEmbeddedTabsMethod.invoke(actionBar, false);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
