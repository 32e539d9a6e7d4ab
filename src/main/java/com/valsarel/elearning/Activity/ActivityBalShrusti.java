/*
 * Loads the Bal Shrusti list and shows it in a one-column RecyclerView. onCreate shows a
 * full-screen ad and calls getData. getData posts a request without form fields and hands the
 * Gson-parsed balsrustiData to a BalShrustiAdapter. An empty, unparseable or failed reply reveals
 * the nodata view. Offline, a dialog the user cannot dismiss offers a button that calls getData
 * again.
 */
package com.valsarel.elearning.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valsarel.elearning.Adapter.BalShrustiAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.BalshrustiResponse;
import com.valsarel.elearning.Utility.AdUtils;

import cz.msebera.android.httpclient.Header;

public class ActivityBalShrusti extends AppCompatActivity {

    /**
     * Replaced on every getData call; the old instance is kept only so its pending requests can be
     * canceled.
     */
    AsyncHttpClient asyncHttpClient;
    RecyclerView balShrustiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);

        AdUtils.getInstance(ActivityBalShrusti.this).showFullScreenAd();

        balShrustiList = findViewById(R.id.balShrustiList);
        getData();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getData() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Cancels requests the previous client tied to this context, interrupting running
            // ones, before a new client takes its place, so repeated calls from the retry dialog
            // do not stack loads.
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this,true);
            asyncHttpClient = new AsyncHttpClient();
            // Passing null params sends the POST with no form fields at all.
            asyncHttpClient.post("https://elearning.example/myclass/api/api_balsrusti.php", null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Dismissed first, so the loader closes whether or not the parsing below
                    // succeeds.
                    CommonClass.dismissLoader();
                    String responseString = new String(responseBody);
                    try {
                        Gson gson = new Gson();
                        BalshrustiResponse response = gson.fromJson(responseString, BalshrustiResponse.class);
                        // With zero entries the nodata view appears, yet an empty adapter is still
                        // attached. If the body parses to null, for example when it is empty, this
                        // line throws and the catch shows nodata instead.
                        if (response.balsrustiData.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        // Span count 1 gives a single-column list.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActivityBalShrusti.this, 1);
                        balShrustiList.setLayoutManager(gridLayoutManager);
                        BalShrustiAdapter adapter = new BalShrustiAdapter(ActivityBalShrusti.this, response.balsrustiData);
                        balShrustiList.setAdapter(adapter);
                    } catch (Exception e) {
                        // A parse failure is treated like an empty result: the status is logged
                        // and nodata is shown.
                        Log.e("msg", "Api ErrorCode : " + statusCode);
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    }

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                }
            });
        } else {
            final Dialog noInternetDialog = new Dialog(ActivityBalShrusti.this);
            // Not cancelable, so the user must tap the try-again button to leave it.
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            final LinearLayout btnTryAgain = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getData is called before dismiss; if the device is still offline, a new
                    // dialog is shown and then this one closes.
                    getData();
                    noInternetDialog.dismiss();
                }
            });

            noInternetDialog.show();
        }
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means there is no active network. Otherwise the result is whether that network is
        // connected right now.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
