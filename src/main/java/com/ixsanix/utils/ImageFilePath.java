/*
 * Resolves an image Uri to a file system path. Document Uris from external storage or the media
 * provider, content Uris through the MediaStore data column, and file Uris by their own path.
 */
package com.ixsanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked image into a file path.
 */
public class ImageFilePath {

	/**
	 * The file path of a file, media or document Uri, or null when it has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// A document id has the form type:rest and split[1] is the part after the colon. For
			// example, an id of primary:Pictures/a.jpg on external storage gives the storage root
			// plus /Pictures/a.jpg.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			if ("com.android.providers.media.documents".equals(uri.getAuthority()))
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { split[1] });
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
		if (cursor == null)
			return null;
		try {
			// Only the first row's data column is returned; the finally block closes the cursor on
			// every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
