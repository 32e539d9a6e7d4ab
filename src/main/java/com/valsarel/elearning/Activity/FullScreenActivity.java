/*
 * Shows one image from the "imageUrl" extra across the whole screen in a pinch-to-zoom view, with
 * a back button that leaves it.
 */
package com.valsarel.elearning.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ravikoradiya.zoomableimageview.ZoomableImageView;
import com.valsarel.elearning.R;

/**
 * Shows the image of the "imageUrl" extra full screen, zoomable.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ZoomableImageView imageViewFullScreen = findViewById(R.id.imageViewFullScreen);
        // Glide fetches and decodes the image off the main thread and ties the request to this
        // activity, so the load is cancelled when the screen is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).into(imageViewFullScreen);
    }
}
