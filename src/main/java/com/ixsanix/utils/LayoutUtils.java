package com.ixsanix.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.ixsanix.R;
import com.ixsanix.listeners.DownloadButtonListener;
import com.ixsanix.listeners.OnButtonsStateChangedListener;
import com.ixsanix.listeners.PlayButtonListener;
import com.ixsanix.utils.logger.LogEntry;

import java.io.File;

/**
 * The Class LayoutUtils.
 */
public class LayoutUtils {

	/**
	 * Sets the download and play buttons.
	 *
	 * @param context the context
	 * @param btnDownload the button download
	 * @param btnPlay the button play
	 * @param hasAccess the has access
	 * @param videoUrl the video url
	 * @param videoTitle the video title
	 * @param buttonsStateChangedListener the buttons state changed listener
	 */
	public static void setButtons(Context context, ImageButton btnDownload, ImageButton btnPlay, 
			boolean hasAccess, final String videoUrl, String videoTitle,
			final OnButtonsStateChangedListener buttonsStateChangedListener) {
		// Delegates with a null parent label, so the PlayButtonListener gets no label for this
		// row.
		setButtons(context, btnDownload, btnPlay, hasAccess, videoUrl, videoTitle, buttonsStateChangedListener, null);
	}

	/**
	 * Sets the download and play buttons.
	 *
	 * @param context the context
	 * @param btnDownload the button download
	 * @param btnPlay the button play
	 * @param hasAccess the has access
	 * @param videoUrl the video url
	 * @param videoTitle the video title
	 * @param buttonsStateChangedListener the buttons state changed listener
	 * @param parentLabel The parent label of this feed row
	 */
	public static void setButtons(Context context, ImageButton btnDownload, ImageButton btnPlay, boolean hasAccess,
			final String videoUrl, String videoTitle,
			final OnButtonsStateChangedListener buttonsStateChangedListener,
			LogEntry.Label parentLabel) {

		// Without access both buttons are hidden and no click listeners are attached.
		if(hasAccess) {

			String videoPath = MyFileUtils.GetFilePathFromUrl(context, videoUrl);
			boolean isDownloaded = MyFileUtils.FileExists(videoPath);

			// A throwaway button stands in when the caller has no play button, so the listeners
			// below always get a non-null view. btnDownload has no such fallback and must be
			// non-null.
			if(btnPlay == null)
				btnPlay = new ImageButton(context);

			// The play button shows only once the file exists on disk. The download button is
			// visible in both cases.
			if(isDownloaded) {
				btnDownload.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.VISIBLE);


				// The extension is compared with its leading dot, for example ".pdf", and the
				// comparison is case-sensitive.
				if(MyFileUtils.GetExtension(videoUrl).equals(".pdf")) {
					btnPlay.setImageResource(R.drawable.fa_file);
				} else {
					btnPlay.setImageResource(R.drawable.fa_play);
				}

				btnPlay.setColorFilter(context.getResources().getColor(R.color.normal));

			} else {
				btnDownload.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
			}

			// Shows a trash icon when the file exists and a download icon otherwise, so the same
			// button downloads or deletes.
			btnDownload.setImageResource(decideImageForDownladButton(videoPath));
			btnDownload.setColorFilter(context.getResources().getColor(R.color.normal));

			btnDownload.setOnClickListener(new DownloadButtonListener(context, videoUrl, videoPath, buttonsStateChangedListener, btnDownload, btnPlay));
			btnPlay.setOnClickListener(new PlayButtonListener(context, videoUrl, videoPath, videoTitle, parentLabel));

		} else {
			btnDownload.setVisibility(View.GONE);
			if(btnPlay != null)
				btnPlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Decide image for download button.
	 *
	 * @param videoPath the video path
	 * @return the int
	 */
	private static int decideImageForDownladButton(String videoPath) {
		boolean fileExists = new File(videoPath).exists();
		// A leftover ".tmp" file does not change the icon; only the final file counts.
		boolean fileNotFullyDownloaded = new File(videoPath + ".tmp").exists();

		return fileExists ? R.drawable.fa_trash : R.drawable.fa_download;
	}
}
