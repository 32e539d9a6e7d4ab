package com.valsarel.elearning.Helper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Base of the screens that use the signed-in session. {@link #prefs} is ready as soon as
 * super.onCreate returns (also before login), and {@link #asyncHttpClient} always holds a client,
 * so a screen may cancel its requests even when it never sent one.
 */
public class ActivityBase extends AppCompatActivity {

    public ApplicationPrefs prefs;
    public AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public ActivityBase() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new ApplicationPrefs(this);
    }
}
