/*
 * Shows the Bal Bhavan menu: a full-screen ad on opening, a two-column grid of categories fetched
 * from the server, and two fixed tiles that open ActivityTable and ActivityBalShrusti. The fetch
 * runs once from onCreate. Without a network, a non-cancelable dialog offers a retry that calls
 * the same method again.
 */
package com.valsarel.elearning.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valsarel.elearning.Adapter.BalBhavanCategoryAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.BalBhavanCategoryResponse;
import com.valsarel.elearning.Utility.AdUtils;

import cz.msebera.android.httpclient.Header;

public class ActivityBalBhavan extends AppCompatActivity {

    RecyclerView categoryList;
    /**
     * Held so that a repeat fetch can cancel the earlier client's requests for this activity
     * before replacing it.
     */
    AsyncHttpClient asyncHttpClient;
    LinearLayout menuGhadiyo, balShrusti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_bhavan);
        // Asks the shared AdUtils instance to show its full-screen ad before the layout's views
        // are wired.
        AdUtils.getInstance(this).showFullScreenAd();

        categoryList = findViewById(R.id.categoryList);
        menuGhadiyo = findViewById(R.id.menuGhadiyo);
        balShrusti = findViewById(R.id.balShrusti);

        // The fetch starts before the click listeners are set; the request is asynchronous, so its
        // callbacks run after onCreate has returned.
        getCategory();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuGhadiyo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBalBhavan.this, ActivityTable.class);
                startActivity(intent);
            }
        });

        balShrusti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBalBhavan.this, ActivityBalShrusti.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts with no parameters, parses the category list with Gson and binds it to a two-column
     * grid through BalBhavanCategoryAdapter, which receives the response's balbhavnData list as
     * is.
     */
    private void getCategory() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(ActivityBalBhavan.this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(ActivityBalBhavan.this, true);
            }
            asyncHttpClient = new AsyncHttpClient();

            asyncHttpClient.post("https://school.example/myclass/api/api_balbhavan_category.php", null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // The loader is dismissed before parsing, so a parse failure still clears it.
                    CommonClass.dismissLoader();

                    String responses = new String(bytes);

                    try {
                        // A malformed body throws here and lands in the catch, which logs the
                        // status code and shows a toast; the grid stays empty.
                        BalBhavanCategoryResponse balBhavanCategoryResponse = new Gson().fromJson(responses, BalBhavanCategoryResponse.class);

                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(ActivityBalBhavan.this, 2);
                        categoryList.setLayoutManager(layoutManager);
                        BalBhavanCategoryAdapter balBhavanCategoryAdapter = new BalBhavanCategoryAdapter(ActivityBalBhavan.this, balBhavanCategoryResponse.balbhavnData);
                        categoryList.setAdapter(balBhavanCategoryAdapter);

                    } catch (Exception e) {
                        Log.e("msg", "Api ErrorCode : " + statusCode);
                        Toast.makeText(ActivityBalBhavan.this, "Something Went Wrong.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // An HTTP failure is only logged; nothing is shown to the user and no retry is
                    // offered.
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                }
            });
        } else {
            // Non-cancelable, so the button is the only way out. It retries the fetch before
            // dismissing this dialog, and a retry that is still offline opens a new dialog.
            final Dialog noInternetDialog = new Dialog(ActivityBalBhavan.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);

            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCategory();
                    noInternetDialog.dismiss();
                }
            });

            noInternetDialog.show();
        }
    }

    @SuppressLint("MissingPermission")
    private boolean isNetworkConnected() {
        // True only when an active network exists and reports itself connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly with finish.
        finish();
    }
}
