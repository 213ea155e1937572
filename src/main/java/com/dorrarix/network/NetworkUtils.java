/*
 * Fetches data over HTTP, checks connectivity, and loads images into an ImageView through a file
 * cache under saved_images using the nested AsyncTask. LoadImageTask reads the URL from the view's
 * tag when it is built and picks or derives a file name. It downloads through downloadBitmap only
 * when the cached file is empty or a forced download is requested and the device is online, then
 * decodes a subsampled bitmap off the main thread. onPostExecute applies the bitmap only if the
 * view's tag still equals that URL, so a view rebound to another image is left alone.
 */
package com.dorrarix.network;

import com.github.kevinsawicki.http.HttpRequest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dorrarix.utils.FileNameCleaner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkUtils {
	/**
	 * Opens a GET connection with a 15 s connect timeout and a 10 s read timeout and returns the
	 * live response stream, which the caller must close; connection or HTTP failures surface as
	 * IOException from connect or getInputStream.
	 */
	public static InputStream downloadUrl(final String urlString)
			throws IOException {
		final java.net.URL url = new java.net.URL(urlString);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		return conn.getInputStream();
	}

	public static boolean isOnline(final Context context) {
		// A null context yields true, so callers proceed as if connected; otherwise the result is
		// true only when an active network exists and reports itself connected.
		boolean result = true;
		if (context != null) {
			final ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			result = networkInfo != null && networkInfo.isConnected();
		}
		return result;
	}

	public static void downloadBitmap(final String url, final File targetFile) {
		// Writes the response body of a GET request directly into targetFile through the
		// HttpRequest library.
		HttpRequest.get(url).receive(targetFile);
	}
	
	public static String getMacAdress(final Context context){
		final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wifiInf = wifiMan.getConnectionInfo();
		return wifiInf.getMacAddress();
	}

	/***
	 * Obtain an image, transform it into a Bitmap and give it to an
	 * ImageView.<br />
	 * If the image is not in the device, it is downloaded and saved in the
	 * app's files directory.<br />
	 */
	public static class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
		private ImageView mImv;
		private View mProgressBar;
		private String mUrl;
		private String mNewFileName;
		/**
		 * When true, the cached file is downloaded again even if it already has content.
		 */
		private boolean mForceDownload = false;
		private boolean mSetImageVisibleAfterDownload = true;
		
		public LoadImageTask(final ImageView imv, final String newImageName, final boolean forceDownload, final View progressBar) {
			if (imv == null)
				throw new IllegalArgumentException("ImageView given to constructor can't be null.");
			
			mImv = imv;
			// The URL is taken from the view's tag once, here; a null tag throws
			// NullPointerException from this line, and onPostExecute compares the tag again to
			// detect reuse of the view.
			mUrl = imv.getTag().toString();
			mNewFileName = newImageName;
			mForceDownload = forceDownload;
			mProgressBar = progressBar;
		}
		
		public LoadImageTask(final ImageView imv, final String newImageName) {
			this(imv, newImageName, false, null);
		}
		
		public LoadImageTask(final ImageView imv, final String newImageName, final boolean forceDownload) {
			this(imv, newImageName, forceDownload, null);
		}
		
		public LoadImageTask(final ImageView imv, final View progressBar) {
			// A null file name makes doInBackground derive the name from the URL.
			this(imv, null, false, progressBar);
		}
		
		public LoadImageTask(final ImageView imv, final View progressBar, final boolean forceDownload) {
			this(imv, null, forceDownload, progressBar);
		}
		
		/**
		* @param value True (default) to set the ImageView visible after download.
		*/
		public LoadImageTask setImageVisibleAfterDownload(final boolean value) {
			mSetImageVisibleAfterDownload = value;
			// Returns this so the call can be chained before execute().
			return this;
		}
		
		@Override
		protected void onPreExecute() {
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			if (mNewFileName == null) {
				try {
					final URL url = new URL(mUrl);
					mNewFileName = url.getFile();
				} catch (final MalformedURLException e) {
					Log.e("URL exception", mUrl + "\nSee below");
					e.printStackTrace();
				}
			}

			if (mNewFileName != null) {
				// The name is passed through FileNameCleaner before it is appended to the
				// saved_images directory path.
				mNewFileName = FileNameCleaner.cleanFileName(mNewFileName);

				try {
					File fileDir = mImv.getContext().getExternalFilesDir(null);
					if (fileDir == null)// No external storage, so use regular one
									// (filesDir != cacheDir)
						fileDir = mImv.getContext().getFilesDir();

					if (fileDir != null) {
						File file = new File(fileDir.toString()
								+ "/saved_images/" + mNewFileName);
						// File.length() is 0 both for a missing file and for an empty one, so
						// either triggers a download; when offline, the decode below is still
						// tried on whatever is on disk.
						if (file.length() == 0 || mForceDownload) {// File does not
																// exists or
																// length==0 byte
							if (file.getParentFile() != null)
								file.getParentFile().mkdirs();
							if (NetworkUtils.isOnline(mImv.getContext()))
								NetworkUtils.downloadBitmap(mUrl, file);
						}
						try {
							final BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes at half width and height, so 2000x1000 becomes 1000x500; on
							// OutOfMemoryError it retries at a quarter size, 500x250, and if that
							// fails too, bitmap stays null.
							options.inSampleSize = 2;
							bitmap = BitmapFactory.decodeFile(
									file.getAbsolutePath(), options);
						} catch (final java.lang.OutOfMemoryError er) {
							er.printStackTrace();
							try {
								final BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 4;
								bitmap = BitmapFactory.decodeFile(
										file.getAbsolutePath(), options);
							} catch (final java.lang.OutOfMemoryError er2) {
								er2.printStackTrace();
							}
						}
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
					// Any other failure in the storage lookup, download or decode yields null,
					// which onPostExecute treats as nothing to show.
					bitmap = null;
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			try {
				if (mImv == null)// The view is no more referenced by the class
								// calling
									// this
					return;

				// A changed tag means the view now shows another URL, so this result is dropped; a
				// null tag throws NullPointerException, which is caught below and also drops the
				// result.
				if (!mImv.getTag().toString().equals(mUrl))// The view is used to
															// show another image
					return;
			} catch (final NullPointerException e) {
				return;
			}
			// The progress bar is hidden even when the result is null, but the image is set, and
			// optionally made visible, only when a bitmap arrived.
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);

			if (result != null && mImv != null) {
				if (mSetImageVisibleAfterDownload)
					mImv.setVisibility(View.VISIBLE);
				mImv.setImageBitmap(result);
			}
		}
	}
}
