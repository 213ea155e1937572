package com.ixsanix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixsanix.R;
import com.ixsanix.views.CustomProgressDialogBuilder;

/**
 * The Class AlertDialogUtils.
 */
public class AlertDialogUtils {
	
	/**
	 * The Class Builder.
	 */
	public static class Builder {
		
		/** The context. */
		private Context context;
		
		/** The title. */
		private String title;
		
		/** The message. */
		private String message;
		
		/** The button positive listener. */
		private DialogInterface.OnClickListener buttonPositiveListener;
		
		/** The button negative listener. */
		private DialogInterface.OnClickListener buttonNegativeListener;
		
		/** The button positive chars. */
		private CharSequence buttonPositiveChars;
		
		/** The button negative chars. */
		private CharSequence buttonNegativeChars;
		
		/**
		 * Instantiates a new builder.
		 *
		 * @param context the context
		 */
		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Sets the title.
		 *
		 * @param title the title
		 * @return the builder
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Sets the title.
		 *
		 * @param titleResource the title resource
		 * @return the builder
		 */
		public Builder setTitle(int titleResource) {
			// Resolves the string right away through the context given to the constructor, so that
			// context must be non-null before any resource-id setter is called.
			this.title = context.getString(titleResource);
			return this;
		}
		
		/**
		 * Sets the message.
		 *
		 * @param message the message
		 * @return the builder
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		/**
		 * Sets the message.
		 *
		 * @param messageResource the message resource
		 * @return the builder
		 */
		public Builder setMessage(int messageResource) {
			this.message = context.getString(messageResource);
			return this;
		}
		
		/**
		 * Sets the positive button.
		 *
		 * @param charSequenceResourse the button text
		 * @param listener the listener
		 * @return the builder
		 */
		public Builder setPositiveButton(CharSequence charSequenceResourse, DialogInterface.OnClickListener listener) {
			// Text and listener are stored as a pair; calling again replaces both, so the last
			// call wins.
			this.buttonPositiveChars = charSequenceResourse;
			this.buttonPositiveListener = listener;
			return this;
		}
		
		/**
		 * Sets the positive button.
		 *
		 * @param charSequenceResource the char sequence resource
		 * @param listener the listener
		 * @return the builder
		 */
		public Builder setPositiveButton(int charSequenceResource, DialogInterface.OnClickListener listener) {
			this.buttonPositiveChars = context.getString(charSequenceResource);
			this.buttonPositiveListener = listener;
			return this;
		}
		
		/**
		 * Sets the negative button.
		 *
		 * @param charSequenceResourse the button text
		 * @param listener the listener
		 * @return the builder
		 */
		public Builder setNegativeButton(CharSequence charSequenceResourse, DialogInterface.OnClickListener listener) {
			this.buttonNegativeChars = charSequenceResourse;
			this.buttonNegativeListener = listener;
			return this;
		}
		
		/**
		 * Returns this builder.
		 *
		 * @return the builder
		 */
		public AlertDialogUtils.Builder create() {
			// Builds nothing and shows nothing; it returns the same builder so chained calls that
			// expect a create() step still compile. Call show() to display the dialog.
			return this;
		}
		
		/**
		 * Show.
		 *
		 * @return the alert dialog
		 */
		public AlertDialog show() {
			// Title and divider share the app theme color. Every call to show() builds and
			// displays a new dialog from the current fields, so one builder can show the same
			// dialog more than once.
			int color = context.getResources().getColor(R.color.customapptheme_color);
			// Unset fields are passed on as null; how empty buttons or titles are drawn depends on
			// CustomProgressDialogBuilder.
			return new CustomProgressDialogBuilder(context).setTitle(title).setTitleColor(color).setDividerColor(color).setMessage(message)
					.setPositiveButton(buttonPositiveChars, buttonPositiveListener)
					.setNegativeButton(buttonNegativeChars, buttonNegativeListener).show();
		}
	}
}
