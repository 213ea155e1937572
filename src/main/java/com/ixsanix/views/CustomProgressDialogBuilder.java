/*
 * Builds alert dialogs whose title and body are custom views made once in the constructor: a
 * header holding a title text over a thin divider, and a horizontal body row holding a spinner and
 * a message text. The setters change those views directly or store button texts and listeners, and
 * create() hands the same header and body views, plus the stored buttons, to a new AlertDialog.
 * The created dialog's setMessage writes back into the builder's message view, so the message can
 * change while the dialog shows.
 */
package com.ixsanix.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An AlertDialog.Builder with a coloured title above a coloured divider, and a body of a
 * message with an optional progress spinner. A null title or message is not shown. A message set
 * later on the built dialog shows in the same body.
 */
public class CustomProgressDialogBuilder extends AlertDialog.Builder {

    private final TextView mTitle;
    private final View mDivider;
    private final LinearLayout mHeader;
    private final TextView mMessage;
    private final ProgressBar mProgress;
    private final LinearLayout mBody;
    /**
     * Kept here rather than in the parent builder because create() builds its own AlertDialog and
     * applies them only there, so the button setters must be called before create().
     */
    private CharSequence mPositiveText, mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

    public CustomProgressDialogBuilder(Context context) {
        super(context);
        // pad is 16 dp in pixels: at density 2 it is 32 px, so the title's bottom padding is 16 px
        // and the divider is 4 px tall (pad / 8, integer division).
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mTitle.setPadding(pad, pad, pad, pad / 2);
        mHeader.addView(mTitle);
        mDivider = new View(context);
        mHeader.addView(mDivider, LinearLayout.LayoutParams.MATCH_PARENT, pad / 8);
        // The header starts hidden and only setTitle with a non-null title shows it, so a dialog
        // without a title shows neither title nor divider.
        mHeader.setVisibility(View.GONE);

        mBody = new LinearLayout(context);
        mBody.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        mBody.addView(mProgress);
        mMessage = new TextView(context);
        mMessage.setTextSize(16);
        // Left padding only, so the message sits one pad to the right of the spinner in the body
        // row, which keeps LinearLayout's default horizontal orientation.
        mMessage.setPadding(pad, 0, 0, 0);
        mMessage.setVisibility(View.GONE);
        mBody.addView(mMessage);
    }

    /**
     * Builds the dialog from the header, the body and the buttons; its setMessage shows the
     * message in the body.
     */
    @Override
    public AlertDialog create() {
        // The anonymous subclass sends setMessage to the builder's message view in the body, since
        // the platform's own message area is never filled by this builder.
        AlertDialog dialog = new AlertDialog(getContext()) {
            @Override
            public void setMessage(CharSequence message) {
                CustomProgressDialogBuilder.this.setMessage(message);
            }
        };
        dialog.setCustomTitle(mHeader);
        dialog.setView(mBody);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
        return dialog;
    }

    /**
     * Overridden because create() ignores the parent builder's state; the returned type keeps
     * chaining on this builder's own setters.
     */
    @Override
    public CustomProgressDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    @Override
    public CustomProgressDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    @Override
    public CustomProgressDialogBuilder setTitle(CharSequence title) {
        mTitle.setText(title);
        // A null title hides the whole header, divider included; an empty but non-null title still
        // shows it.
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
        // Only null hides the message; an empty string leaves an empty visible text beside the
        // spinner.
        mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Independent of the message, so the spinner can show alone, beside a message, or not at all.
     */
    public CustomProgressDialogBuilder setProgressVisible(boolean visible) {
        mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
