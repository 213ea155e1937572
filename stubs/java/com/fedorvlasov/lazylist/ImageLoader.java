// Stands in for LazyList's ImageLoader (the fork with getInstance and loadImage): downloads images in
// the background, caches them in memory and in the cache dir, and sets them on their image views.
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {
	private static ImageLoader sInstance;

	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/** The url each view waits for, so a view reused for another url keeps the later image. */
	private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final File mCacheDir;

	private ImageLoader(Context context) {
		mCacheDir = context.getCacheDir();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null) sInstance = new ImageLoader(context.getApplicationContext());
		return sInstance;
	}

	public void loadImage(String url, ImageView view) {
		loadImage(url, view, 0);
	}

	public void loadImage(final String url, final ImageView view, int placeholderResId) {
		mViews.put(view, url);
		final Bitmap cached = url == null ? null : mMemoryCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (placeholderResId != 0) view.setImageResource(placeholderResId);
		if (url == null) return;
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) return;
				mMemoryCache.put(url, bitmap);
				mHandler.post(new Runnable() {
					public void run() {
						if (url.equals(mViews.get(view))) view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		final File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpRequest request = HttpRequest.get(url);
				if (!request.ok()) return null;
				request.receive(file);
			}
		} catch (HttpRequest.HttpRequestException e) {
			file.delete();
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
