package com.valsarel.elearning.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.valsarel.elearning.R;
import com.valsarel.elearning.Utility.Utils;

/**
 * Plays the YouTube video of the "videoUrl" extra (a link or a bare id) in its embed page. When
 * there is no id, or the caller passed "error", a message is shown instead.
 */
public class ActivityPlayVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String url = embedUrl(getIntent().getStringExtra("videoUrl"));
        if (url == null) {
            findViewById(R.id.textViewMessage).setVisibility(View.VISIBLE);
            return;
        }
        WebView webViewVideo = findViewById(R.id.webViewVideo);
        webViewVideo.setVisibility(View.VISIBLE);
        webViewVideo.getSettings().setJavaScriptEnabled(true);
        webViewVideo.setWebViewClient(new WebViewClient());
        webViewVideo.loadUrl(url);
    }

    /** The player page of the video, or null when the extra names no video. */
    protected String embedUrl(String videoUrl) {
        // Gives null for a null extra and for "error".
        String id = Utils.extractYoutubeId(videoUrl);
        if (id == null) return null;
        return "https://www.youtube.com/embed/" + id;
    }
}
