/*
 * Shows the item list for one Bal Bhavan category chosen on an earlier screen. onCreate shows a
 * full-screen ad, puts the "catName" extra in the header and calls getItems. getItems posts the
 * "cateId" extra to the item API, parses the reply with Gson and fills itemList through a
 * BalBhavanItemAdapter. An empty, unparseable or failed reply reveals the nodata view. With no
 * connection, a dialog the user cannot dismiss offers a retry that calls getItems again.
 */
package com.valsarel.elearning.Activity;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.BalBhavanItemAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.BalItemResponse;
import com.valsarel.elearning.Utility.AdUtils;

import cz.msebera.android.httpclient.Header;

public class ActivityBalBhavanDetails extends AppCompatActivity{

    RecyclerView itemList;
    AsyncHttpClient asyncHttpClient;
    /**
     * The launching Intent, kept in a field so getItems can read the "cateId" extra again on every
     * retry.
     */
    Intent data;
    TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_bhavan_details);

        AdUtils.getInstance(ActivityBalBhavanDetails.this).showFullScreenAd();
        data = getIntent();
        headerTitle = findViewById(R.id.headerTitle);
        itemList = findViewById(R.id.itemList);

        // Concatenating with "" turns a missing "catName" extra into the text "null" instead of
        // passing null to setText.
        headerTitle.setText(""+data.getStringExtra("catName"));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getItems();
    }

    private void getItems() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Asks the previous client to cancel requests bound to this context, interrupting
            // running ones, before a new client replaces it, so a retry does not leave two loads
            // filling the list.
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this,true);
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // A missing "cateId" extra is sent as the literal string "null", since "" + null
            // yields "null".
            params.put("balcatid", ""+data.getStringExtra("cateId"));
            asyncHttpClient.post("https://elearning.example/myclass/api/api_bhalbhavan_item.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The loader is closed before parsing, so it disappears on every successful
                    // response, even one that cannot be parsed.
                    CommonClass.dismissLoader();
                    String responseString = new String(responseBody);
                    try {
                        Gson gson = new Gson();
                        BalItemResponse response = gson.fromJson(responseString, BalItemResponse.class);
                        // An empty list only reveals the nodata view; the code still goes on to
                        // attach an empty adapter. A body that Gson reads as null, such as an
                        // empty one, makes this size call throw, and the catch below handles it.
                        if (response.balbhavanItemData.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        // A span count of 1 makes the grid lay the items out as a single column.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActivityBalBhavanDetails.this, 1);
                        itemList.setLayoutManager(gridLayoutManager);
                        BalBhavanItemAdapter adapter = new BalBhavanItemAdapter(ActivityBalBhavanDetails.this, response.balbhavanItemData);
                        itemList.setAdapter(adapter);
                    } catch (Exception e) {
                        // A parse failure is treated like an empty result: the status code is
                        // logged and nodata is shown.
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
            final Dialog noInternetDialog = new Dialog(ActivityBalBhavanDetails.this);
            // Not cancelable, so neither back nor an outside tap closes it; only the try-again
            // button does.
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            final LinearLayout btnTryAgain = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItems runs before dismiss, so if the device is still offline a fresh
                    // dialog appears first and then this one closes.
                    getItems();
                    noInternetDialog.dismiss();
                }
            });

            noInternetDialog.show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. The null check
        // guards the isConnected call.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity, which returns the user to the previous screen.
        finish();
    }
}
