/*
 * Lists the subjects of one semester as a three-column grid. It posts the "catId" extra as
 * semesterid, parses the reply into SubjectResponse, and hands subjectData to McqSubjectAdapter.
 * The screen title comes from "catName". When offline, a non-cancellable dialog offers a retry
 * that runs the same request again.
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
import com.valsarel.elearning.Adapter.McqSubjectAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.SubjectResponse;

import cz.msebera.android.httpclient.Header;

public class ActivityMcqSubject extends AppCompatActivity {

    TextView title;
    /**
     * Kept so a repeated getSubjectDetails call can cancel requests still pending from this
     * activity.
     */
    AsyncHttpClient asyncHttpClient;
    RecyclerView subjectList;
    /**
     * The launching intent. It supplies "catName" for the title and "catId" for the request.
     */
    Intent data;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq_subject);

        data = getIntent();
        title = findViewById(R.id.title);
        subjectList = findViewById(R.id.subjectList);

        title.setText(data.getStringExtra("catName"));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after the views are bound, because the response handler sets the RecyclerView's
        // layout manager and adapter.
        getSubjectDetails();
    }

    /**
     * Shows the loader, cancels earlier requests and posts the semester id. On success the grid
     * gets a fresh layout manager and adapter. On failure the loader is closed, the status code is
     * logged, and the grid stays empty.
     */
    private void getSubjectDetails() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(ActivityMcqSubject.this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(ActivityMcqSubject.this, true);
            }
            asyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.put("semesterid",data.getStringExtra("catId"));

            asyncHttpClient.post("https://eclass.example/myclass/api/api_subject.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset.
                    String s = new String(responseBody);
                    try {
                        // The loader is closed before parsing so a parse error cannot leave it
                        // showing. The catch closes it again.
                        CommonClass.dismissLoader();
                        SubjectResponse response = new Gson().fromJson(s, SubjectResponse.class);
                        // A new layout manager and adapter are set on every successful reply. The
                        // grid always shows only the latest result.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActivityMcqSubject.this,3);
                        subjectList.setLayoutManager(gridLayoutManager);
                        McqSubjectAdapter mcqSubjectAdapter = new McqSubjectAdapter(ActivityMcqSubject.this,response.subjectData);
                        subjectList.setAdapter(mcqSubjectAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonClass.dismissLoader();
                        Log.e("msg", "Something Went Wrong.");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                }
            });

        } else {
            // The dialog cannot be cancelled, so the Connect Now button is the only way out.
            final Dialog noInternetDialog = new Dialog(ActivityMcqSubject.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getSubjectDetails runs before dismiss and checks the network again. If the
                    // device is still offline, a new dialog opens as this one closes.
                    getSubjectDetails();
                    noInternetDialog.dismiss();
                }
            });
            noInternetDialog.show();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
