package com.dorrarix;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Utils {

	public static String imageToBase64String(final File imageFile,
			final int quality) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final Bitmap bm = resizeImage(imageFile, 1000);
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Resize a given image, taking care to avoid using too much memory when
	 * loading the bitmaps.
	 * 
	 * @param imageFile
	 *            The image file to resize.
	 * @param maxDimensionPixels
	 *            Maximum acceptable width or height of the image, in pixels.
	 */
	public static Bitmap resizeImage(final File imageFile,
			final int maxDimensionPixels) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled here; no pixel memory is allocated.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt);

		int scale = 1;
		if (opt.outHeight > maxDimensionPixels || opt.outWidth > maxDimensionPixels) {
			// Rounds log2(longest side / max) to the nearest whole power of two, so 4000px with
			// max 1000 gives scale 4 and 1000px, but 1400px gives exponent 0.49, rounded to 0, so
			// scale 1 and the image stays 1400px.
			scale = (int) Math.pow(
					2,
					(int) Math.round(Math.log(maxDimensionPixels
							/ (double) Math.max(opt.outHeight, opt.outWidth))
							/ Math.log(0.5)));
		}
		// A fresh Options object so inJustDecodeBounds is false and pixels are really decoded this
		// time.
		final BitmapFactory.Options opt1 = new BitmapFactory.Options();
		opt1.inSampleSize = scale;

		return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opt1);
	}

	/*
	 * Computes whether the given CharSequence is a valid email address.
	 */
	public static boolean isValidEmail(final CharSequence target) {
		if (target == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	/**
	 * Computes whether the device has a large or xlarge screen layout
	 */
	public static boolean isLayoutLarge(final Context context){
		// The mask isolates the size bits of screenLayout, so other layout flags cannot affect the
		// comparison.
		final boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		final boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		
		return (xlarge || large);
	}


}
