package com.dorrarix.fileManaging;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: on external storage when there is one, otherwise internally.
 */
public class FileBO {

	/**
	 * Only MEDIA_MOUNTED counts, so storage that is mounted read-only is reported as not writable.
	 */
	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The folder that downloaded files are kept in.
	 */
	public static File getAvailableFilesDir(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// folder is used in that case.
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	/**
	 * The folder that cached files are kept in; may be null.
	 */
	public static File getAvailableCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}
