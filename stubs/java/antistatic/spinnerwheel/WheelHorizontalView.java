// Stands in for android-spinnerwheel's WheelHorizontalView: an AbstractWheel laid out left to right.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelHorizontalView extends AbstractWheel {
	public WheelHorizontalView(Context context) {
		this(context, null);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
	}
}
