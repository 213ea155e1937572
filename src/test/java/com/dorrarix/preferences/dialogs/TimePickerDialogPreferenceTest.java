/*
 * Checks under Robolectric that the time preference's dialog opens with its wheels on the default
 * time and that confirming it saves the wheels' time, as a millisecond value, under the preference
 * key.
 */
package com.dorrarix.preferences.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import antistatic.spinnerwheel.AbstractWheel;

import com.dorrarix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogPreferenceTest {

	/**
	 * An empty PreferenceActivity whose only job is to host the screen and give the preference a
	 * context and manager.
	 */
	public static class Settings extends PreferenceActivity {
	}

	@Test
	public void persistsTimeChosenOnItsWheels() {
		PreferenceActivity activity = Robolectric.setupActivity(Settings.class);
		PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
		TimePickerDialogPreference preference = new TimePickerDialogPreference(activity, null);
		preference.setKey("reminder");
		preference.setDefaultValue("23:58");
		screen.addPreference(preference);

		// Clicking item 0, the screen's only preference, opens its dialog.
		screen.onItemClick(null, null, 0, 0);
		AlertDialog dialog = (AlertDialog) preference.getDialog();
		AbstractWheel hours = (AbstractWheel) dialog.findViewById(R.id.wheelHrs);
		AbstractWheel minutes = (AbstractWheel) dialog.findViewById(R.id.wheelMins);
		assertEquals(23, hours.getCurrentItem());
		assertEquals(58, minutes.getCurrentItem());
		// Both wheels are cyclic: one hour past 23 is 0, three minutes past 58 is 1.
		hours.setCurrentItem(hours.getCurrentItem() + 1);
		minutes.setCurrentItem(minutes.getCurrentItem() + 3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the click posted to the main looper before the stored value is read.
		shadowOf(Looper.getMainLooper()).idle();

		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(preference.getSharedPreferences().getLong("reminder", -1));
		// Only hour and minute are checked, so the date part does not matter: 23:58 plus one hour
		// and three minutes wraps to 00:01.
		assertEquals(0, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(1, time.get(Calendar.MINUTE));
	}
}
