package com.valsarel.elearning.Helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.valsarel.elearning.R;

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

    /**
     * Runs load when online; offline it shows the "no internet" dialog, whose button tries again.
     */
    protected void loadWhenOnline(final Runnable load) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            load.run();
            return;
        }
        final Dialog noInternetDialog = new Dialog(this);
        noInternetDialog.setCancelable(false);
        noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noInternetDialog.setContentView(R.layout.dialog_nointernet);
        noInternetDialog.findViewById(R.id.btnConnectNow).setOnClickListener(v -> {
            loadWhenOnline(load);
            noInternetDialog.dismiss();
        });
        noInternetDialog.show();
    }
}
