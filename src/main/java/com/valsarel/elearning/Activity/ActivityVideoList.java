/*
 * Loads the videos of one chapter and lists them in a single column. onCreate shows a full-screen
 * ad, sets the header from the "title" extra and calls getVideoList. That method posts the
 * "chapterId" extra as chapterid, parses the reply into a VideoResponse and binds allVideoData to
 * a VideoAdapter. An empty list, a parse error or a failed request each show the no-data view.
 * When offline, a retry dialog calls getVideoList again.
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
import com.valsarel.elearning.Adapter.VideoAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.VideoResponse;
import com.valsarel.elearning.Utility.AdUtils;

import cz.msebera.android.httpclient.Header;

public class ActivityVideoList extends AppCompatActivity {
    /**
     * Launching Intent; only its title and chapterId extras are read.
     */
    Intent data;
    TextView title;
    RecyclerView videoList;
    /**
     * Holds the client of the latest request so a retry can cancel the earlier one before sending
     * again.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        AdUtils.getInstance(this).showFullScreenAd();

        data = getIntent();

        title = findViewById(R.id.title);
        videoList = findViewById(R.id.videoList);

        title.setText(data.getStringExtra("title"));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getVideoList();
    }

    private void getVideoList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                // Cancels this context's pending requests, so only the newest reply reaches the
                // list.
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The extra named "chapterId" is sent under the request key "chapterid".
            params.put("chapterid", data.getStringExtra("chapterId"));
            asyncHttpClient.post("https://elearning.example/myclass/api/api_allvideo.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();

                    // The body is decoded with the default charset; a null Gson result from an
                    // empty body fails on the size check below and lands in the catch.
                    String result = new String(responseBody);
                    try {

                        Gson gson = new Gson();
                        VideoResponse response = gson.fromJson(result, VideoResponse.class);

                        // The size is checked before the adapter is attached, so an empty reply
                        // shows the no-data view above an empty list.
                        if (response.allVideoData.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }

                        // A span count of 1 makes the grid behave as a single-column list.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActivityVideoList.this, 1);
                        videoList.setLayoutManager(gridLayoutManager);
                        VideoAdapter videoAdapter = new VideoAdapter(ActivityVideoList.this, response.allVideoData);
                        videoList.setAdapter(videoAdapter);


                    } catch (Exception e) {
                        // Only the status code is logged here, so a 200 reply with unreadable JSON
                        // logs "Api ErrorCode : 200".
                        Log.e("msg", "Api ErrorCode : " + statusCode);
                        CommonClass.dismissLoader();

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
            final Dialog dialog = new Dialog(ActivityVideoList.this);
            // Cannot be dismissed by back or outside taps; the retry button is the only way out.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries first and then dismisses, so a still-offline device gets a new
                    // dialog in place of this one.
                    getVideoList();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check guards the second getActiveNetworkInfo call, which would otherwise throw
        // when no network is active.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
