/*
 * Click handler for a download button tied to one URL and one local file path. A click starts a
 * download through the shared Downloader, offers to stop a download that is running, or offers to
 * delete the finished file. The button's icon and the play button's visibility are switched to
 * match. The downloading state is first taken from a leftover ".tmp" file and from the
 * Downloader's own record. After that, clicks and the downloadComplete callback keep it up to
 * date.
 */
package com.ixsanix.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.ixsanix.Downloader;
import com.ixsanix.R;
import com.ixsanix.utils.AlertDialogUtils;

import java.io.File;

public class DownloadButtonListener implements View.OnClickListener, DownloadListener {

    private Context context;
    private final String url;
    private final String filePath;
    private OnButtonsStateChangedListener changedListener;

    /**
     * Tells the three click branches apart. It is true between a successful start and completion,
     * stop or delete.
     */
    private boolean isDownloading = false;

    private Downloader mDownloader;

    private ImageView downloadButton;
    private View playButton;

    public DownloadButtonListener(Context context, String url, String filePath,
                                  OnButtonsStateChangedListener changedListener, ImageView btnDownload, View btnPlay) {

        this.url = url;
        this.filePath = filePath;


        // A leftover partial file alone sets the flag without changing the icon. The spinner is
        // shown only when the Downloader also reports this URL as active.
        this.isDownloading = new File(filePath + ".tmp").exists();
        this.context = context;
        this.changedListener = changedListener;

        // The Downloader comes from getInstance and is used both to start and to stop this URL's
        // download.
        mDownloader = Downloader.getInstance(context);
        this.downloadButton = btnDownload;
        this.playButton = btnPlay;

        if (mDownloader.isDownloadingFile(url)) {
            isDownloading = true;
            downloadButton.setImageResource(R.drawable.fa_spinner);
        }


    }

    @Override
    public void onClick(View view) {
        // A file that exists is offered for deletion, even while the download has not reported
        // back yet; only otherwise is a running download offered to stop.
        boolean isDownloaded = new File(filePath).exists();
        // The existing file is checked on every click, so a file deleted elsewhere makes the next
        // click start a new download.
        if (isDownloaded) {
            new AlertDialogUtils.Builder(context)
                    .setMessage("Do you really want to delete this item?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The final file and the partial file are both removed. The owner is
                            // then notified so it can redraw, and the play button is hidden.
                            new File(filePath).delete();
                            new File(filePath + ".tmp").delete();
                            isDownloading = false;
                            if (changedListener != null) {
                                changedListener.onButtonsStateChanged();
                            }
                            playButton.setVisibility(View.GONE);
                        }
                    }).setNegativeButton("Cancel", null).show();
        } else if (isDownloading) {
            new AlertDialogUtils.Builder(context)
                    .setMessage("Do you really want stop downloading of this item?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Files are removed only when stopDownload returns true. Otherwise the
                            // dialog closes and the state stays unchanged.
                            if (mDownloader.stopDownload(url)) {
                                new File(filePath).delete();
                                new File(filePath + ".tmp").delete();
                                isDownloading = false;
                                if (changedListener != null) {
                                    changedListener.onButtonsStateChanged();
                                }
                                playButton.setVisibility(View.GONE);

                            }
                        }
                    }).setNegativeButton("Cancel", null).show();
        } else {
            if (!isDownloaded && !isDownloading) {

                // Passes this object, so the Downloader calls back downloadComplete. A null id
                // means nothing started, and the button stays as it is.
                Long downloadId = mDownloader.downloadFile(url, this);
                if (downloadId != null) {
                    isDownloading = true;
                    downloadButton.setImageResource(R.drawable.fa_spinner);
                }
            }
        }
    }

    @Override
    public void downloadComplete(Object... data) {
        // Completion counts only if the file now exists. If it does not, the flag and the spinner
        // stay as they are.
        boolean isDownloaded = new File(filePath).exists();
        if (isDownloaded) {
            isDownloading = false;
            downloadButton.setImageResource(R.drawable.fa_trash);
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
