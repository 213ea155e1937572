/*
 * Builds one styled text from several lines, each shown as its own bulleted paragraph.
 */
package com.ixsanix.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

/**
 * Text helpers for bullet lists.
 */
public class BulletTextUtils {

	/**
	 * One bulleted paragraph per line.
	 */
	public static CharSequence makeBulletList(CharSequence... lines) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < lines.length; i++) {
			// A newline follows every line but the last, so lines a and b become a, newline, b,
			// with one BulletSpan over each.
			SpannableString line = new SpannableString(i < lines.length - 1 ? lines[i] + "\n" : lines[i]);
			line.setSpan(new BulletSpan(15), 0, line.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.append(line);
		}
		return sb;
	}
}
