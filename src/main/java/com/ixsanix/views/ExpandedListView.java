package com.ixsanix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Sizes itself to show every row at once, so it can sit inside a scrolling parent without
 * scrolling on its own; the height is only recomputed when the item count changes.
 */
public class ExpandedListView extends ListView {

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int old_count = 0;
	private ViewGroup.LayoutParams params;

	@Override
	protected void onDraw(Canvas canvas) {
		if (getCount() != old_count) {
			old_count = getCount();
			params = getLayoutParams();
			// Assumes every row is as tall as the first one: 4 rows of 120 px with 2 px dividers and
			// no padding give a height of 486 px. An empty list collapses to 0.
			params.height = old_count > 0 ? getChildAt(0).getHeight() * old_count
					+ getDividerHeight() * (old_count - 1) + getPaddingTop() + getPaddingBottom() : 0;
			setLayoutParams(params);
		}
		super.onDraw(canvas);
	}
}
