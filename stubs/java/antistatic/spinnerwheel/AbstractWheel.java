// Stands in for android-spinnerwheel's AbstractWheel: shows the adapter's items around the current
// one, scrolls by drag or animation (with scroll callbacks), reports taps on items.
package antistatic.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public abstract class AbstractWheel extends LinearLayout {
	private static final int VISIBLE_HALF = 2;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float mDownPos;
	private int mDownItem;
	private boolean mDragging;

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
	public void setCurrentItem(int index, boolean animated) {
		final int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0 || (!mCyclic && (index < 0 || index >= count))) return;
		index = (index % count + count) % count;
		if (index == mCurrentItem) return;
		if (!animated) {
			mCurrentItem = index;
			rebuild();
			return;
		}
		final int from = mCurrentItem;
		ValueAnimator animator = ValueAnimator.ofInt(0, index - from);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mCurrentItem = from + (Integer) animation.getAnimatedValue();
				rebuild();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				notifyScrolling(false);
			}
		});
		notifyScrolling(true);
		animator.start();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private void notifyScrolling(boolean started) {
		for (OnWheelScrollListener listener : mScrollingListeners) {
			if (started) listener.onScrollingStarted(this);
			else listener.onScrollingFinished(this);
		}
	}

	/** Item index shown at offset from the current one, or -1 where a non-cyclic wheel has none. */
	private int itemAt(int offset) {
		final int count = mAdapter.getItemsCount(), index = mCurrentItem + offset;
		if (mCyclic) return (index % count + count) % count;
		return index < 0 || index >= count ? -1 : index;
	}

	private void rebuild() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0) return;
		for (int offset = -VISIBLE_HALF; offset <= VISIBLE_HALF; offset++) {
			final int index = itemAt(offset);
			View item = mAdapter.getItem(index < 0 ? 0 : index, null, this);
			item.setVisibility(index < 0 ? INVISIBLE : VISIBLE);
			item.setAlpha(offset == 0 ? 1f : 0.4f);
			addView(item);
		}
	}

	private float pos(MotionEvent event) {
		return getOrientation() == VERTICAL ? event.getY() : event.getX();
	}

	/** A drag moves one item per item size; a tap without drag clicks the item under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || getChildCount() == 0) return false;
		final View center = getChildAt(VISIBLE_HALF);
		final int size = Math.max(1, getOrientation() == VERTICAL ? center.getHeight() : center.getWidth());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownPos = pos(event);
			mDownItem = mCurrentItem;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			final int steps = (int) ((mDownPos - pos(event)) / size);
			if (steps != 0 && !mDragging) {
				mDragging = true;
				notifyScrolling(true);
			}
			if (mDragging) {
				final int count = mAdapter.getItemsCount();
				final int target = mDownItem + steps;
				if (mCyclic || (target >= 0 && target < count)) {
					mCurrentItem = (target % count + count) % count;
					rebuild();
				}
			}
			return true;
		// On release the wheel stays on the item the drag reached, with no fling or settling
		// scroll as the library's scroller gives.
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				notifyScrolling(false);
			} else {
				for (int i = 0; i < getChildCount(); i++) {
					final View child = getChildAt(i);
					final float start = getOrientation() == VERTICAL ? child.getTop() : child.getLeft();
					final float end = getOrientation() == VERTICAL ? child.getBottom() : child.getRight();
					final int index = itemAt(i - VISIBLE_HALF);
					if (index >= 0 && pos(event) >= start && pos(event) < end) {
						for (OnWheelClickedListener listener : mClickingListeners) {
							listener.onItemClicked(this, index);
						}
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
