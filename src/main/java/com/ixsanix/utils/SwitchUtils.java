/*
 * Flips a Switch or SwitchCompat without firing its change listener, then reattaches the given
 * listener.
 */
package com.ixsanix.utils;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.Switch;

public abstract class SwitchUtils {

	public static void toggleIncognito(Switch v, CompoundButton.OnCheckedChangeListener listener) {
		// With no listener attached, toggle changes the checked state silently.
		v.setOnCheckedChangeListener(null);
		v.toggle();
		v.setOnCheckedChangeListener(listener);
	}
	
	public static void toggleIncognito(SwitchCompat v, CompoundButton.OnCheckedChangeListener listener) {
		v.setOnCheckedChangeListener(null);
		v.toggle();
		v.setOnCheckedChangeListener(listener);
	}
}
