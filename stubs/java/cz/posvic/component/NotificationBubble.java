// Stands in for NotificationBubble: a text view drawn as a red round badge.
package cz.posvic.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NotificationBubble extends TextView {
	public NotificationBubble(Context context) {
		this(context, null);
	}

	public NotificationBubble(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotificationBubble(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getBackground() == null) {
			GradientDrawable badge = new GradientDrawable();
			badge.setColor(Color.RED);
			badge.setCornerRadius(100 * getResources().getDisplayMetrics().density);
			setBackground(badge);
		}
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}
}
