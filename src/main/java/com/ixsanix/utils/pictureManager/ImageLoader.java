/*
 * Implements IPictureManager by handing URL loads, with or without a placeholder image, to the
 * shared lazylist ImageLoader instance obtained once in the constructor.
 */
package com.ixsanix.utils.pictureManager;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader implements IPictureManager {

	com.fedorvlasov.lazylist.ImageLoader imgLoader;

	public ImageLoader(Context context) {
		this.imgLoader = com.fedorvlasov.lazylist.ImageLoader.getInstance(context);
	}

	@Override
	public void loadImage(String stringUrl, ImageView imageView) {
		imgLoader.loadImage(stringUrl, imageView);
	}

	public void loadImage(String stringUrl, ImageView imageView, int placeholderImageResource) {
		imgLoader.loadImage(stringUrl, imageView, placeholderImageResource);
	}

	/**
	 * Calls with a File leave the view unchanged.
	 */
	@Override
	public void loadImage(File file, ImageView imageView) {
		// Loading from a file is not supported by this loader
	}
}
