/*
 * Shows one text item on its own screen. It fills a heading, a value and a description straight
 * from the intent extras, and a back button leaves the screen.
 */
package com.valsarel.elearning.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsarel.elearning.R;

/**
 * Shows a text item: its "heading", its text ("value") and its "description".
 */
public class TextViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_view);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.textViewHeading)).setText(getIntent().getStringExtra("heading"));
        ((TextView) findViewById(R.id.textViewValue)).setText(getIntent().getStringExtra("value"));
        ((TextView) findViewById(R.id.textViewDescription)).setText(getIntent().getStringExtra("description"));
    }
}
