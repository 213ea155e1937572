/*
 * Opens the media for one URL and its local copy when clicked, after logging the click if a label
 * was given. A downloaded mp3 plays through MainActivity, and a downloaded mp4 plays in
 * VideoPlayActivity. Any other downloaded file goes to whichever app handles its MIME type. When
 * nothing is downloaded, only an mp4 is streamed from its URL, and a click on any other type does
 * nothing.
 */
package com.ixsanix.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ixsanix.activities.MainActivity;
import com.ixsanix.activities.VideoPlayActivity;
import com.ixsanix.utils.MyFileUtils;
import com.ixsanix.utils.logger.LogEntry;
import com.ixsanix.utils.logger.Logger;

import java.io.File;

public class PlayButtonListener implements View.OnClickListener {

    private final Context context;
    private final String url;
    private final String filePath;
    private final String title;

    /**
     * This label is optional. When it is null, clicks are not logged.
     */
    private LogEntry.Label logLabel;

    public PlayButtonListener(Context context, String url, String filePath, String title, LogEntry.Label logLabel) {


        this.url = url;
        this.filePath = filePath;
        this.title = title;


        this.context = context;

        this.logLabel = logLabel;
    }

    @Override
    public void onClick(View v) {
        boolean isDownloaded = new File(filePath).exists();
        String extension = MyFileUtils.GetExtension(filePath);
        if (logLabel != null)
            Logger.log(logLabel, url);
        if (isDownloaded) {


            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            // The first character of the extension is dropped before the MIME lookup, so ".pdf" is
            // looked up as "pdf".
            String mimeType = myMime.getMimeTypeFromExtension(extension.substring(1));
            File file = new File(filePath);
            Log.e("extension", extension);
            if (extension.equals(".mp3")) {
                // Playing an mp3 needs the context to be MainActivity.
                MainActivity mActivity = (MainActivity) context;
                mActivity.playMp3File(file, title);
            } else if (extension.equals(".mp4")) {
                Intent intentvideo = new Intent(context, VideoPlayActivity.class);
                // The local file's absolute path goes in the same extra that the streaming case
                // below fills with the remote URL.
                intentvideo.putExtra(VideoPlayActivity.EXTRA_VIDEO_URL, new File(filePath).getAbsolutePath());
                context.startActivity(intentvideo);
            } else {
                newIntent.setDataAndType(Uri.fromFile(file), mimeType);
                // FLAG_ACTIVITY_NEW_TASK is set so the intent can be started from a context that
                // is not an Activity.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(newIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Only mp4 files are streamed when they have not been downloaded.
            if (extension.equals(".mp4")) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra(VideoPlayActivity.EXTRA_VIDEO_URL, url);
                context.startActivity(intent);
            }
        }
    }
}
