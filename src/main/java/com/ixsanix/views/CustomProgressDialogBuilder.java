package com.ixsanix.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An AlertDialog.Builder with a coloured title above a coloured divider, and a body of a
 * message with an optional progress spinner. A null title or message is not shown.
 */
public class CustomProgressDialogBuilder extends AlertDialog.Builder {

    private final TextView mTitle;
    private final View mDivider;
    private final LinearLayout mHeader;
    private final TextView mMessage;
    private final ProgressBar mProgress;

    public CustomProgressDialogBuilder(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mTitle.setPadding(pad, pad, pad, pad / 2);
        mHeader.addView(mTitle);
        mDivider = new View(context);
        mHeader.addView(mDivider, LinearLayout.LayoutParams.MATCH_PARENT, pad / 8);
        mHeader.setVisibility(View.GONE);
        setCustomTitle(mHeader);

        LinearLayout body = new LinearLayout(context);
        body.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        body.addView(mProgress);
        mMessage = new TextView(context);
        mMessage.setTextSize(16);
        mMessage.setPadding(pad, 0, 0, 0);
        mMessage.setVisibility(View.GONE);
        body.addView(mMessage);
        setView(body);
    }

    @Override
    public CustomProgressDialogBuilder setTitle(CharSequence title) {
        mTitle.setText(title);
        mHeader.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomProgressDialogBuilder setTitleColor(int color) {
        mTitle.setTextColor(color);
        return this;
    }

    public CustomProgressDialogBuilder setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
        return this;
    }

    @Override
    public CustomProgressDialogBuilder setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomProgressDialogBuilder setProgressVisible(boolean visible) {
        mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
