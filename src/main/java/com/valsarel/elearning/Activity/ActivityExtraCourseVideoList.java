/*
 * Shows the videos of one extra course. onCreate binds the list and the back button, then
 * getVideoList posts the course id once the device is online. The reply, a bare JSON array,
 * becomes the list's adapter. A failed request, an unreadable reply or an empty list shows the
 * nodata view, and the loader opened before the post is closed on both the success and the failure
 * path.
 */
package com.valsarel.elearning.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.ExtraVideoListAdapter;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ExtraVideoModal;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the videos of the extra course given in the "extraId" extra. Each opens ActivityPlayVideo.
 */
public class ActivityExtraCourseVideoList extends ActivityBase {

    /**
     * Stays without an adapter until the reply arrives, so the list is empty while the loader is
     * up.
     */
    RecyclerView extraVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_course_video_list);
        extraVideoList = findViewById(R.id.extraVideoList);
        extraVideoList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs last, so the list and its layout manager exist before any reply can set the
        // adapter.
        getVideoList();
    }

    /**
     * Fetches the videos. When offline, it shows a dialog whose button tries again.
     */
    private void getVideoList() {
        loadWhenOnline(() -> {
            CommonClass.showLoader(this);
            RequestParams params = new RequestParams();
            // The intent extra "extraId" is sent under the lower-case key "extraid"; when the
            // extra is missing, getStringExtra gives null.
            params.put("extraid", getIntent().getStringExtra("extraId"));
            LogUtil.debug("Extra Video List Params : : : : : " + params.toString());
            asyncHttpClient.post("https://school.example/myclass/api/api_extravideo.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Closed before parsing, so the loader goes away even when the reply cannot be
                    // read.
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Extra Video List Response : : : : " + response);
                    try {
                        // A TypeToken is needed because the reply is a bare array; a Class object
                        // cannot carry the List's element type through erasure.
                        Type listType = new TypeToken<List<ExtraVideoModal>>() {
                        }.getType();
                        List<ExtraVideoModal> videos = new Gson().fromJson(response, listType);
                        // An empty list shows the nodata view, but the adapter is still set with
                        // the empty list.
                        if (videos.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        extraVideoList.setAdapter(new ExtraVideoListAdapter(ActivityExtraCourseVideoList.this, videos));
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                }
            });
        });
    }
}
