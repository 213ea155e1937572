// Stands in for android-spinnerwheel's NumericWheelAdapter: the numbers min..max, formatted.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int mMin;
	private final int mMax;
	private final String mFormat;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		mMin = minValue;
		mMax = maxValue;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Out-of-range indexes still format here; the library returns null.
		return mFormat != null ? String.format(mFormat, mMin + index) : Integer.toString(mMin + index);
	}
}
