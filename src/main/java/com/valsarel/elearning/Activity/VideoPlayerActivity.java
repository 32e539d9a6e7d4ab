/*
 * Streams the video at the address in the "videoUrl" extra in a VideoView with the system play
 * controls, and starts playback as soon as the screen opens.
 */
package com.valsarel.elearning.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsarel.elearning.R;

/**
 * Plays a video file from the backend. Every caller passes the full address in "videoUrl".
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchored to the video so the play, pause and seek bar appear over it when the video is
        // tapped.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // Can be called before the stream is ready; VideoView holds the request and begins
        // playback once the video has been prepared.
        videoView.start();
    }
}
