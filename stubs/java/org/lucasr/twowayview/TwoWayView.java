// Stands in for TwoWayView: an adapter view that lays its items out in a row, scrolls horizontally
// and reports item clicks.
package org.lucasr.twowayview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class TwoWayView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};
	private final int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mMoved;

	public TwoWayView(Context context) {
		this(context, null);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(mObserver);
		fill();
	}

	@Override
	public View getSelectedView() {
		// Nothing is ever selected here: this returns null and setSelection ignores its position,
		// unlike the library's TwoWayView, which keeps a selected item.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fill() {
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// Every item is built at once with no view to reuse, unlike the library, which builds
			// only the visible items and recycles them.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Items always go in one row here; the library can also lay them out vertically.
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = event.getX();
			mMoved = false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop;
	}

	/** A drag scrolls within the row's width; a tap clicks the item under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mMoved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			mMoved |= Math.abs(x - mDownX) > mTouchSlop;
			if (mMoved) {
				final int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
				scrollTo(Math.max(0, Math.min(end - getWidth(), getScrollX() + (int) (mLastX - x))), 0);
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
			for (int i = 0; !mMoved && i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
					performItemClick(child, i, mAdapter.getItemId(i));
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
