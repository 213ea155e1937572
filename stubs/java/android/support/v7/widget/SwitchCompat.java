// Stands in for appcompat's android.support.v7.widget.SwitchCompat: an on/off compound button.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchCompat extends CompoundButton {
	public SwitchCompat(Context context) {
		this(context, null);
	}

	public SwitchCompat(Context context, AttributeSet attrs) {
		// The checkbox style is used here, where appcompat's SwitchCompat uses its switch style.
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
