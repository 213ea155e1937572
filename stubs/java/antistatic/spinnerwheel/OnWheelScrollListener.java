// Stands in for android-spinnerwheel's OnWheelScrollListener: told when a wheel starts and stops scrolling.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
