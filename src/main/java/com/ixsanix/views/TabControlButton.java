package com.ixsanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton that serves as one tab of a segmented tab control (a RadioGroup).
 */
public class TabControlButton extends RadioButton {

    public TabControlButton(Context context) {
        super(context);
    }

    public TabControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These mirror RadioButton's constructors, so the tab can be built in code or inflated from
     * XML, with or without a style.
     */
    public TabControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextCompat(CharSequence text) {
        setText(text);
    }
}
