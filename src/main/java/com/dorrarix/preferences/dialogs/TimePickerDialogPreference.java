/*
 * Stores a time of day, chosen on two cyclic wheels for hours 0–23 and minutes 0–59, as a long
 * millisecond timestamp. The initial value comes from the persisted long or, on first use, from an
 * XML default in HH:MM form, and fills mHours and mMins. onBindDialogView shows those values on
 * the wheels, and onDialogClosed reads them back when OK is pressed. Each stored value carries the
 * current date with the chosen hour and minute, and only those two fields are read back.
 */
package com.dorrarix.preferences.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.dorrarix.R;

import java.util.Calendar;

public class TimePickerDialogPreference extends DialogPreference {
	private AbstractWheel wheelHrs = null;
	private AbstractWheel wheelMins = null;
	private int mHours = 0;
	private int mMins = 0;
		
	public TimePickerDialogPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		setDialogLayoutResource(R.layout.preferences_dialog_timepicker);
		
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);

		setDialogIcon(null);
	}

	public int getHours() {

		return mHours;
	}

	public int getMins() {

		return mMins;
	}

	@Override
	protected void onBindDialogView(final View view) {
		wheelHrs = (AbstractWheel) view.findViewById(R.id.wheelHrs);
		// The "%02d" format pads values to two digits, so 7 shows as 07; the item index equals the
		// value because the range starts at 0.
		wheelHrs.setViewAdapter(new NumericWheelAdapter(view.getContext(), 0, 23, "%02d"));
		wheelHrs.setCyclic(true);		
		
		wheelMins = (AbstractWheel) view.findViewById(R.id.wheelMins);
		wheelMins.setViewAdapter(new NumericWheelAdapter(view.getContext(), 0, 59, "%02d"));
		wheelMins.setCyclic(true);		
		
		// This runs after the adapters are set, so indices 0..23 and 0..59 exist; mHours and mMins
		// are used directly as item indices.
		wheelHrs.setCurrentItem(mHours);
		wheelMins.setCurrentItem(mMins);
		
		super.onBindDialogView(view);
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		// When the user selects "OK", persist the new value
		if (positiveResult) {
			mHours = wheelHrs.getCurrentItem();
			mMins = wheelMins.getCurrentItem();
			
			// Calendar starts at the current moment, so its seconds and milliseconds stay in the
			// stored value; e.g. 07:30 chosen at 14:12:09 stores today's date at 07:30:09.
			final Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, mHours);
			cal.set(Calendar.MINUTE, mMins);

			persistLong(cal.getTimeInMillis());
		}
	}
	
	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		// The XML default is read as a string, expected in HH:MM form.
		return a.getString(index);
	}
	
	@Override
    protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
		if (restorePersistedValue) {
			// Restore existing state
			final long persistedValue = getPersistedLong(-1);
			// A value of -1 means nothing was stored, and the time then falls back to 00:00.
			if (persistedValue != -1){
				final Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(persistedValue);
				mHours = cal.get(Calendar.HOUR_OF_DAY);
				mMins = cal.get(Calendar.MINUTE);
			}
			else{
				mHours = 0;
				mMins = 0;
			}
		} 
		else {
			// Set default value input via XML
			final String value = (String) defaultValue;
			try{
				// Uses fixed positions, so "08:45" gives hours 8 from chars 0–1 and minutes 45
				// from chars 3–4; a short, non-numeric or null string lands in the catch and
				// becomes 00:00.
				mHours = Integer.parseInt(value.substring(0, 2));
				mMins = Integer.parseInt(value.substring(3, 5));
			}catch(final Exception e){
				Log.e("TimePickerDialogPreference", "Invalid default value string: " + value + "\n" + "Correct pattern is HH:MM");
				mHours = 0;
				mMins = 0;
			}
			
			final Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, mHours);
			cal.set(Calendar.MINUTE, mMins);
			// The default is persisted at once, so later runs restore it through the branch above.
			persistLong(cal.getTimeInMillis());
		}
    }

}
