package com.ixsanix;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrarix.utils.FileNameCleaner;
import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.listeners.DownloadListener;
import com.ixsanix.utils.MyFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Downloads files to MyFileUtils.GetFilePathFromUrl. While a download runs its data goes to a
 * ".tmp" file next to the target, which is renamed to the target when complete.
 */
public class Downloader {

    private static Downloader sInstance;

    private final Context mContext;
    /**
     * Keyed by url, so there is at most one running download per url. This map is not
     * synchronized. onPostExecute changes it on the UI thread, so the other methods belong on that
     * thread too.
     */
    private final HashMap<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();
    private long mLastId = 0;

    private Downloader(Context context) {
        // The application context is kept, so the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized Downloader getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Downloader(context);
        return sInstance;
    }

    /**
     * Starts downloading the url and returns the download's id, or null when it is already being
     * downloaded. The listener gets {url, file name} when the download ends.
     */
    public Long downloadFile(String url, DownloadListener listener) {
        if (mTasks.containsKey(url))
            return null;
        DownloadTask task = new DownloadTask(url, listener);
        mTasks.put(url, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Ids count up from 1 for the life of the process. Downloads are looked up by url, not by
        // id.
        return ++mLastId;
    }

    public boolean isDownloadingFile(String url) {
        return mTasks.containsKey(url);
    }

    /**
     * Returns true when a running download of the url was stopped.
     */
    public boolean stopDownload(String url) {
        DownloadTask task = mTasks.remove(url);
        // The entry is removed first, so the url can be downloaded again at once. A cancelled
        // AsyncTask skips onPostExecute, so the listener is not called.
        return task != null && task.cancel(true);
    }

    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;
        private final DownloadListener listener;
        private final File file;

        DownloadTask(String url, DownloadListener listener) {
            this.url = url;
            this.listener = listener;
            // The target path is worked out when the task is created, on the caller's thread.
            this.file = new File(MyFileUtils.GetFilePathFromUrl(mContext, url));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File tmpFile = new File(file.getPath() + ".tmp");
            try {
                HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
                if (!request.ok())
                    return false;
                InputStream input = request.stream();
                OutputStream output = new FileOutputStream(tmpFile);
                try {
                    byte data[] = new byte[4096];
                    int count;
                    // isCancelled is checked after every 4096-byte read, so a stop takes effect in
                    // the middle of a download.
                    while ((count = input.read(data)) != -1 && !isCancelled())
                        output.write(data, 0, count);
                } finally {
                    output.close();
                    input.close();
                }
                // The rename happens only after both streams are closed, so the target never holds
                // a partial file. A failed rename falls through to deleting the ".tmp" file.
                if (!isCancelled() && tmpFile.renameTo(file))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stopped download's files are deleted by whoever stopped it.
            if (!isCancelled())
                tmpFile.delete();
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The listener is called whether or not the download succeeded. The result is not
            // passed on.
            mTasks.remove(url);
            listener.downloadComplete(url, FileNameCleaner.getFileNameFromUrl(url));
        }
    }
}
