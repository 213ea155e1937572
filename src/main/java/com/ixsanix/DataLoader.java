package com.ixsanix;

import android.content.Context;
import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.BO.UrlBO;
import com.ixsanix.db.dbflow.Group;
import com.ixsanix.db.dbflow.Immersion;

import java.util.ArrayList;

/**
 * Downloads the user's products and immersion program. The results come on the UI thread, null
 * when offline or on failure; storing them is up to the listeners.
 */
public class DataLoader {

	public interface OnProductsDownloadedListener {
		void onProductsDownloaded(Group result);
	}

	public interface OnImmersionDownloadedListener {
		void onImmersionDownloaded(Immersion result);
	}

	/**
	 * Hands the first product group to the listener.
	 */
	public static void downloadProductsAsync(final OnProductsDownloadedListener listener, Context context) {
		new AsyncTask<Void, Void, Group>() {
			@Override
			protected Group doInBackground(Void... params) {
				String response = download(UrlBO.URL_PRODUCTS_V2);
				if (response == null)
					return null;
				ArrayList<Group> groups = JsonBO.getProductGroups(response);
				// An empty list reaches the listener as null, the same as a failed download.
				return groups.isEmpty() ? null : groups.get(0);
			}

			@Override
			protected void onPostExecute(Group result) {
				// This runs on the UI thread and is called for null results too, so listeners must
				// handle null.
				listener.onProductsDownloaded(result);
			}
		}.execute();
	}

	public static void downloadImmersionAsync(final OnImmersionDownloadedListener listener, Context context) {
		new AsyncTask<Void, Void, Immersion>() {
			@Override
			protected Immersion doInBackground(Void... params) {
				String response = download(UrlBO.URL_IMMERSION_V2);
				return response == null ? null : JsonBO.getImmersion(response);
			}

			@Override
			protected void onPostExecute(Immersion result) {
				listener.onImmersionDownloaded(result);
			}
		}.execute();
	}

	/**
	 * GETs the url for the logged-in user; null on any failure.
	 */
	private static String download(String urlFormat) {
		try {
			// urlFormat gets the user's id as its only format argument. getUser() reads the stored
			// user when none is set. The connection times out after 10 s.
			HttpRequest request = HttpRequest.get(String.format(urlFormat, GlobalData.getUser().getUserId())).connectTimeout(10000);
			return request.ok() ? request.body() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
