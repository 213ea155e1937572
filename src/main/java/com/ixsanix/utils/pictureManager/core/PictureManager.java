package com.ixsanix.utils.pictureManager.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.dorrarix.utils.FileNameCleaner;
import com.ixsanix.utils.pictureManager.IPictureManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;

public class PictureManager implements IPictureManager, LoadPictureTaskListener {

    /**
     * Used as inSampleSize.
     */
    public static final int COMPRESSION_RATE = 2; //ratio Compression
    public final File EXTERNAL_CACHE_FOLDER;

    private LruCache<Integer, Bitmap> bitmapCache;
    private Deque<PictureItem> stack = new ArrayDeque<>();
    private LoadPictureTask loadPictureTask = null;

    //pictureManager cached of instance 
    private static PictureManager manager;

    private PictureManager(Context activity) {
        EXTERNAL_CACHE_FOLDER = activity.getExternalCacheDir();

        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        // Entries are measured in KB against a budget of a quarter of the heap, for example 16384
        // KB for a 64 MB heap.
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static PictureManager getInstance(Context context) {
        if (manager == null) {
            manager = new PictureManager(context);
        }
        return manager;
    }

    @Override
    public void loadImage(String stringUrl, ImageView imageView) {
        PictureItem item;
        try {
            URL url = new URL(stringUrl);
            // The cache file is named after the URL's host and whole path, so different URLs with
            // the same file name keep apart.
            File file = new File(EXTERNAL_CACHE_FOLDER, FileNameCleaner.cleanFileName(url.getHost() + url.getFile()));
            item = new PictureItem(url, file, imageView);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        // The view's tag holds its latest request, so an older one that ends later leaves it be.
        imageView.setTag(item);

        Bitmap cachedBitmap = bitmapCache.get(item.hashCode());
        if (cachedBitmap != null) {
            item.imageView.setImageBitmap(cachedBitmap);
        } else {
            // Only one task runs at a time. Items are added at the tail, while startLoading takes
            // from the head, so the order is first in, first out.
            stack.add(item);
            if (loadPictureTask == null) {
                startLoading();
            }
        }
    }

    @Override
    public void loadImage(File file, ImageView imageView) {
        PictureItem item = new PictureItem(null, file, imageView);
        imageView.setTag(item);

        Bitmap cachedBitmap = bitmapCache.get(item.hashCode());
        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
        } else {
            if (!stack.isEmpty()) {
                // The head of the queue is dropped when it targets the same view, as the new item
                // replaces it. Duplicates further back in the queue stay.
                PictureItem last = stack.peek();
                if (last.imageView == imageView) stack.pop();
            }
            stack.add(item);
            if (loadPictureTask == null) {
                startLoading();
            }
        }
    }

    private void startLoading() {
        // Must only be called when the queue is not empty; pop() throws on an empty deque.
        PictureItem item = stack.pop();
        loadPictureTask = new LoadPictureTask(item, COMPRESSION_RATE, this);
        loadPictureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void complete(PictureItem item, Bitmap result) {
        if (result != null) {
            bitmapCache.put(item.hashCode(), result);
        }
        // Clearing the task lets the next loadImage call start a new task; otherwise the queue is
        // drained one item after another.
        if (stack.isEmpty()) {
            loadPictureTask = null;
        } else {
            startLoading();
        }
    }

}
