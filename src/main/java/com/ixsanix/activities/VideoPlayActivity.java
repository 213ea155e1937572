/*
 * Sets up the layout's VideoView with a MediaController and starts playback as soon as the
 * activity is created.
 */
package com.ixsanix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixsanix.R;

/**
 * Plays the video whose local path or remote url is given in EXTRA_VIDEO_URL.
 */
public class VideoPlayActivity extends Activity {

    public static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_VIDEO_URL));
        // start may come before the video is prepared; VideoView then starts it once it is.
        videoView.start();
    }
}
