/*
 * Shows the subjects of the semester passed in the launching Intent as a two-column grid, and
 * opens the next screen when one is tapped. onCreate shows a full-screen ad, sets the header from
 * the "catName" extra and calls getSubjectDetails. That method posts the "catId" extra as
 * semesterid, parses the JSON reply into a SubjectResponse and binds its subjectData to a
 * SubjectAdapter. The Intent kept in data is read again inside the item click listener, which
 * picks the target screen by catName and forwards the pay extras. Without a network, a dialog that
 * cannot be cancelled offers a retry that runs getSubjectDetails again.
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
import com.valsarel.elearning.Adapter.SubjectAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.SubjectResponse;
import com.valsarel.elearning.Utility.AdUtils;

import cz.msebera.android.httpclient.Header;

public class ActivitySubject extends AppCompatActivity {
    TextView title;
    /**
     * Launching Intent, kept as a field so the click listener can still read catName, standardPay
     * and semesterPay after onCreate has returned.
     */
    Intent data;
    RecyclerView subjectList;
    /**
     * Client of the latest request, null until the first online call; keeping it lets a retry
     * cancel the earlier request before starting a new one.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        AdUtils.getInstance(this).showFullScreenAd();

        data = getIntent();


        title = findViewById(R.id.title);
        subjectList = findViewById(R.id.subjectList);

        // The same catName extra later decides which activity a tapped subject opens.
        title.setText(data.getStringExtra("catName"));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSubjectDetails();
    }

    /**
     * Needs a network check first: online it shows the loader and starts an asynchronous POST
     * whose callbacks dismiss the loader, and offline it only shows the retry dialog.
     */
    private void getSubjectDetails()
    {
        if (isNetworkConnected())
        {
            CommonClass.showLoader(this);
            if(asyncHttpClient!=null)
            {
                // Cancels requests tied to this context, interrupting any still running, so an
                // older reply cannot also fill the list after a retry.
                asyncHttpClient.cancelRequests(this,true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("semesterid", data.getStringExtra("catId"));
            asyncHttpClient.post("https://elearning.example/myclass/api/api_subject.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    // Decodes the body with the platform default charset before it goes to Gson.
                    String result = new String(responseBody);
                    try {

                        Gson gson = new Gson();
                        // An empty body makes Gson return null, so the field access below throws;
                        // the catch then shows the no-data view instead of the grid.
                        SubjectResponse response = gson.fromJson(result, SubjectResponse.class);


                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActivitySubject.this, 2);
                        subjectList.setLayoutManager(gridLayoutManager);
                        SubjectAdapter subjectAdapter = new SubjectAdapter(ActivitySubject.this, response.subjectData);
                        subjectList.setAdapter(subjectAdapter);

                        // An empty list still gets an adapter attached, so the grid stays blank
                        // and the no-data view is made visible on top of it.
                        if (response.subjectData.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }

                        subjectAdapter.setOnItemClickListener(new SubjectAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(int position) {

                                // "Test" opens ActivityMcq, and every other name, "Video"
                                // included, opens ActivityChapter with the same set of extras in
                                // both branches.
                                if (data.getStringExtra("catName").equals("Test")) {

                                    Log.e("msg", "" + data.getStringExtra("standardPay"));
                                    Log.e("msg", "" + data.getStringExtra("semesterPay"));

                                    Intent i = new Intent(ActivitySubject.this, ActivityMcq.class);
                                    // The key here is "subjectId" while the chapter branches use
                                    // "subjectid"; the receiving activity has to read the matching
                                    // spelling.
                                    i.putExtra("subjectId", response.subjectData.get(position).subjectid);
                                    i.putExtra("headerTitle", "All Chapter");
                                    i.putExtra("standardPay", data.getStringExtra("standardPay"));
                                    i.putExtra("semesterPay", data.getStringExtra("semesterPay"));

                                    startActivity(i);
                                } else if(!data.getStringExtra("catName").equals("Video")){

                                    Log.e("msg", "" + data.getStringExtra("standardPay"));
                                    Log.e("msg", "" + data.getStringExtra("semesterPay"));

                                    Intent i = new Intent(ActivitySubject.this, ActivityChapter.class);
                                    i.putExtra("subjectid", response.subjectData.get(position).subjectid);
                                    i.putExtra("subjectname", response.subjectData.get(position).subjectname);
                                    i.putExtra("catName", data.getStringExtra("catName"));
                                    i.putExtra("standardPay", data.getStringExtra("standardPay"));
                                    i.putExtra("semesterPay", data.getStringExtra("semesterPay"));

                                    startActivity(i);
                                }
                                else {

                                    Log.e("msg", "" + data.getStringExtra("standardPay"));
                                    Log.e("msg", "" + data.getStringExtra("semesterPay"));

                                    Intent i = new Intent(ActivitySubject.this, ActivityChapter.class);
                                    i.putExtra("subjectid", response.subjectData.get(position).subjectid);
                                    i.putExtra("subjectname", response.subjectData.get(position).subjectname);
                                    i.putExtra("catName", data.getStringExtra("catName"));
                                    i.putExtra("standardPay", data.getStringExtra("standardPay"));
                                    i.putExtra("semesterPay", data.getStringExtra("semesterPay"));

                                    startActivity(i);
                                }

                            }
                        });

                    } catch (Exception e) {
                        // Reached on parse errors or a reply with no subject list; the loader is
                        // dismissed again here as well as at the top of onSuccess.
                        e.printStackTrace();
                        CommonClass.dismissLoader();
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        Log.e("msg", "Something Went Wrong.");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Non-2xx replies and connection errors end here, leaving the grid without an
                    // adapter and showing the no-data view.
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();

                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            final Dialog dialog = new Dialog(ActivitySubject.this);
            // Cancelling is turned off, so the dialog can only be closed through the retry button.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries before dismissing this dialog; if the device is still offline, the
                    // call opens a fresh dialog while this one closes.
                    getSubjectDetails();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that null check
        // has to come before isConnected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
