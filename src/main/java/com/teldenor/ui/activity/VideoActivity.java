package com.teldenor.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.teldenor.EuropeApp;

/**
 * The studio video, opened from the station drawer's video row and from a push: it plays the video
 * stream (the setting europe.video, by default EuropeApp.videoUrl).
 */
public class VideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(System.getProperty("europe.video", EuropeApp.videoUrl)));
        video.start();
    }
}
