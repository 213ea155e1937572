/*
 * Shows one image, downloaded from the first URL in the EXTRA_IMAGES_URLS_ARRAY string array, in a
 * zoomable view. onCreate closes the screen if the extra is absent, otherwise starts a background
 * task that decodes the image and then hands the bitmap to the view and the PhotoViewAttacher on
 * the UI thread.
 */
package com.ixsanix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.ixsanix.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGES_URLS_ARRAY = "EXTRA_IMAGES_URLS_ARRAY";	
	private String [] mUrls = null;
	private ImageView mImgBroadcast;
	private PhotoViewAttacher mAttacher;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);	
		getActionBar().hide();
		
		//Get the enter parameters
		Intent intent = getIntent();

		if (intent == null || !intent.hasExtra(ImagePagerActivity.EXTRA_IMAGES_URLS_ARRAY)) {
			finish();
			return;
		}

		// Only mUrls[0] is read, so the array must hold at least one URL.
		mUrls = (String[]) intent.getSerializableExtra(ImagePagerActivity.EXTRA_IMAGES_URLS_ARRAY);
		
		mImgBroadcast = (ImageView)findViewById(R.id.imgBroadcastScreen);
		mAttacher = new PhotoViewAttacher(mImgBroadcast);
		
		new DownloadAndShowBroadcasterImageTask().execute();
	}
	
	
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // mAttacher stays null when onCreate finished early for a missing extra.
	        if (mAttacher != null) {
	        	mAttacher.cleanup();
	        }
	 }
	
	
	private class DownloadAndShowBroadcasterImageTask extends AsyncTask<Void, Void, Void> {				
		private Bitmap mBmp = null;
		
		@Override
		protected Void doInBackground(Void... params) {
			String url = mUrls[0];
			Log.i("Showing image", url);
			
			try {
				URL newurl = new URL(url); 
				InputStream in = (InputStream)newurl.getContent();
				mBmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// On failure the error is only printed and mBmp stays null.
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {	
			if (mImgBroadcast != null) {
				// Runs on the UI thread; a null mBmp clears the image, and update() makes the
				// attacher rework its zoom for the new bitmap.
				mImgBroadcast.setImageBitmap(mBmp);
				mAttacher.update();
			}
		}
	}
	
}
