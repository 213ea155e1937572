package com.ixsanix.utils;

import android.content.Context;

import com.dorrarix.fileManaging.FileBO;
import com.dorrarix.utils.FileNameCleaner;

import java.io.File;

/**
 * Local copies of downloaded files.
 */
public class MyFileUtils {

	/**
	 * The absolute path where the file downloaded from the url lives (or will live).
	 */
	public static String GetFilePathFromUrl(Context context, String url) {
		return FileBO.getAvailableFilesDir(context) + "/" + FileNameCleaner.getFileNameFromUrl(url);
	}

	public static boolean FileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * The extension of a path or url with its leading dot, for example ".mp4"; a query is ignored.
	 * A name without an extension gives ".".
	 */
	public static String GetExtension(String path) {
		int query = path.indexOf('?');
		// The query is cut first so a dot inside it is not taken as the extension; "a/b.mp4?x=1.2"
		// gives ".mp4".
		if (query > -1)
			path = path.substring(0, query);
		int dot = path.lastIndexOf('.');
		// A dot counts only after the last slash; "dir.v2/file" has its dot at 3 and slash at 6,
		// so it gives ".".
		return dot > path.lastIndexOf('/') ? path.substring(dot) : ".";
	}
}
