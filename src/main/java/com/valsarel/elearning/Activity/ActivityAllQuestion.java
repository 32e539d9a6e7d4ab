/*
 * Fetches a list of questions for the stored user id and shows it in a single-column RecyclerView.
 * onCreate wires the back button and calls getQuestionList, which posts the id and, on success,
 * parses an AllQuestionResponse and hands its askquestionData list to AllQuestionAdapter. An empty
 * list, an unparsable body or a failed request all make the nodata view visible. When offline, a
 * non-cancelable dialog offers a retry that runs getQuestionList again.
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
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.AllQuestionAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.AllQuestionResponse;

import cz.msebera.android.httpclient.Header;

public class ActivityAllQuestion extends AppCompatActivity {

    RecyclerView allQuestionList;
    /**
     * Kept between calls so a retry can cancel the previous request before a new client replaces
     * it.
     */
    AsyncHttpClient asyncHttpClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_question);
        allQuestionList = findViewById(R.id.allQuestionList);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getQuestionList();

    }

    private void getQuestionList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) asyncHttpClient.cancelRequests(this, true);

            asyncHttpClient = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            // The id is read from Preference under the key "userId" and sent as "userid".
            param.put("userid", Preference.getString(this, "userId"));

            asyncHttpClient.post("https://elearning.example/myclass/api/api_showaskquestion.php", param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    CommonClass.dismissLoader();
                    String response = new String(bytes);
                    try {
                        AllQuestionResponse allQuestionResponse = new Gson().fromJson(response, AllQuestionResponse.class);
                        // An empty list shows nodata but still falls through, so an adapter with
                        // zero items is attached below. A reply without askquestionData throws
                        // here and takes the catch path, which also shows nodata.
                        if (allQuestionResponse.askquestionData.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        // A span count of 1 makes the grid a plain vertical list.
                        GridLayoutManager layoutManager = new GridLayoutManager(ActivityAllQuestion.this, 1);
                        allQuestionList.setLayoutManager(layoutManager);
                        AllQuestionAdapter allQuestionListAdapter = new AllQuestionAdapter(ActivityAllQuestion.this, allQuestionResponse.askquestionData);
                        allQuestionList.setAdapter(allQuestionListAdapter);
                    } catch (Exception e) {
                        Log.e("msg", "Api ErrorCode : " + statusCode);
                        CommonClass.dismissLoader();
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Each offline call builds a new dialog; setCancelable(false) means it can only be
            // closed through the retry button.
            Dialog noInternetDialog = new Dialog(this);
            noInternetDialog.setCancelable(false);
            // The window background is made transparent so only the dialog layout's own drawn area
            // shows.
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry runs before the dismiss, so if the device is still offline the
                    // next dialog is already shown when this one closes.
                    getQuestionList();
                    noInternetDialog.dismiss();
                }
            });
            noInternetDialog.show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, with no extra work before closing.
        finish();
    }
}
