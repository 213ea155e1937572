// Stands in for support-v4's SwipeRefreshLayout: a pull down on its content while the content is
// at its top starts a refresh and calls onRefresh.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pull(event);
		return true;
	}

	/**
	 * The refresh fires during the move, once it passes 64 dp, whereas the library fires it after
	 * the finger lifts past its trigger distance.
	 */
	private boolean pull(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing
				&& event.getY() - mDownY > 64 * getResources().getDisplayMetrics().density
				&& (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1))) {
			mRefreshing = true;
			if (mListener != null) mListener.onRefresh();
			return true;
		}
		return false;
	}
}
