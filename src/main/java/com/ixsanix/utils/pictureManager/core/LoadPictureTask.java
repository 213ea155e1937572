/*
 * Loads one picture in the background for a view. It decodes the cached file if one exists and can
 * be read; otherwise it downloads the URL into a temporary file, renames that into place and
 * decodes it. Decoding uses inSampleSize to cut memory use. onPostExecute then reports to the
 * listener, which can start the next task.
 */
package com.ixsanix.utils.pictureManager.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadPictureTask extends AsyncTask<Void, Integer, Bitmap> {

    private PictureItem item;
    private int compressionRate;
    private LoadPictureTaskListener listener;

    public LoadPictureTask(PictureItem item, int compressionRate, LoadPictureTaskListener listener) {
        this.item = item;
        this.compressionRate = compressionRate;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        if (item.file.exists()) {
            bitmap = loadBitmap(item.file);
        }
        // A missing file, or one BitmapFactory cannot decode, leaves bitmap null and triggers a
        // download; if that fails too, decoding the absent file gives null again.
        if (bitmap == null) {
            downloadPicture();
            bitmap = loadBitmap(item.file);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result, or a view that has since asked for another picture, leaves the view as
        // it was, but the listener is still called so the queue keeps moving.
        if (result != null && item.imageView.getTag() == item) {
            item.imageView.setImageBitmap(result);
        }
        listener.complete(item, result);
    }

    private Bitmap loadBitmap(File file) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 2 keeps every second pixel on each axis, so a 1000x800 image
            // decodes as 500x400, a quarter of the memory.
            options.inSampleSize = compressionRate;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            // When memory runs out, the decode is retried once at double the rate, 4 for a rate of
            // 2; a second failure is not caught.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = compressionRate * 2;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        return bitmap;
    }

    Bitmap shrinkBitmap(String file, int width, int height){
        BitmapFactory.Options bmpFactoryOptions  = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight and allocates no pixels.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio  = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        // The larger ratio wins, so both sides fit: a 1000x600 file fitted into 200x200 gives
        // ratios 5 and 3, so inSampleSize is 5. Ratios of 1 keep full size.
        if (heightRatio > 1 || widthRatio > 1)
        {
            if (heightRatio > widthRatio) bmpFactoryOptions.inSampleSize = heightRatio;
            else bmpFactoryOptions.inSampleSize = widthRatio;
        }
        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        return bitmap;
    }

    private boolean downloadPicture() {
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            final URL url = item.url;
            // Data goes to a .tmp file that is renamed only when complete, so doInBackground never
            // decodes a partly written file.
            final File tmpFile = new File(item.file.getPath() + ".tmp");

            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            // getContentLength gives -1 when the length is unknown; the space check then passes
            // and no progress is published.
            final int lengthFile = connection.getContentLength();
            if (!isEnoughtDiskSpace(lengthFile)) {
                return false;
            }

            input = connection.getInputStream();
            output = new FileOutputStream(tmpFile);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // On cancel the partial file is deleted; finally still closes both streams and
                // disconnects.
                if (isCancelled()) {
                    input.close();
                    tmpFile.delete();
                    return false;
                }
                total += count;
                if (lengthFile > 0) {
                    // total is a long, so total*100 cannot overflow: 2048 of 8192 bytes gives 25.
                    final int percentage = (int) (total * 100 / lengthFile);
                    publishProgress(percentage);
                }
                output.write(data, 0, count);
            }
            tmpFile.renameTo(item.file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return false;
    }

    private boolean isEnoughtDiskSpace(long lengthFile) {
        final File directory = item.file.getParentFile();
        final StatFs stat = new StatFs(directory.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space is block size times available blocks, such as 4096 x 1000 = 4,096,000 bytes,
        // and must exceed the length.
        long freeBytes = blockSize * availableBlocks;
        return freeBytes > lengthFile;
    }

}
