package com.dorrarix.utils;

import java.net.URL;

/**
 * Turns URL paths into names that are safe as one file name.
 */
public class FileNameCleaner {

	/**
	 * Replaces every character that a file name can't hold (path separators, / \ : * ? " < > |
	 * and control characters) with "_".
	 */
	public static String cleanFileName(String badFileName) {
		return badFileName.replaceAll("[\\x00-\\x1f/\\\\:*?\"<>|]", "_");
	}

	/**
	 * The local file name of a URL: its path without the query, cleaned. Null when the URL is
	 * malformed.
	 */
	public static String getFileNameFromUrl(String url) {
		try {
			String fileName = new URL(url).getFile();
			// getFile() returns the path plus the query. For example "/v/a.mp4?t=1" is cut to
			// "/v/a.mp4" and cleaned to "_v_a.mp4".
			if (fileName.indexOf("?") > -1)
				fileName = fileName.substring(0, fileName.indexOf("?"));
			return cleanFileName(fileName);
		} catch (Exception e) {
			return null;
		}
	}
}
