/*
 * Shows the announcements for the signed-in user's school, fetched once when the screen opens.
 * onCreate builds the list view and its adapter around one shared ArrayList, makes a tapped video
 * open the player screen, and then calls getAnnouncementList. That method posts the user id and
 * school id, parses the JSON array reply with Gson, appends the items to the shared list and tells
 * the adapter to redraw. The loader shown before the request is dismissed in both the success and
 * the failure callback.
 */
package com.valsarel.elearning.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.AdapterAnnouncement;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.AnnouncementDetails;
import com.valsarel.elearning.Utility.AdUtils;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Backing list shared with adapterAnnouncement; replies are appended to it rather than
     * replacing it, so the adapter only needs a notify call afterwards.
     */
    private List<AnnouncementDetails> announcementDetailsList;
    private AdapterAnnouncement adapterAnnouncement;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        AdUtils.getInstance(this).showFullScreenAd();

        RecyclerView recyclerViewAnnouncementList = findViewById(R.id.recyclerViewAnnouncementList);
        announcementDetailsList = new ArrayList<>();
        // The adapter keeps this same list, so new rows appear by appending to it and then
        // notifying.
        adapterAnnouncement = new AdapterAnnouncement(announcementDetailsList);
        recyclerViewAnnouncementList.setAdapter(adapterAnnouncement);

        adapterAnnouncement.setAnnouncementOperations(new AdapterAnnouncement.AnnouncementOperations() {
            @Override
            public void onViewVideo(AnnouncementDetails details) {
                Intent intent = new Intent(AnnouncementActivity.this, VideoPlayerActivity.class);
                // The announcement's video field is used as a path under the portal's base address
                // and handed to the player under the "videoUrl" extra.
                intent.putExtra("videoUrl", "https://school-portal.example/myclass/" + details.video);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(this);
        getAnnouncementList();
    }

    /**
     * True only when an active network exists and reports connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void getAnnouncementList() {
        // With no connection nothing happens: no loader, no request and no message to the user.
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Cancels earlier requests tied to this context, interrupting any that are running,
            // before a new client replaces the inherited asyncHttpClient field, so an older reply
            // cannot land after a newer one.
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", prefs.getUserId());
            params.put("school_id", prefs.getUserDetails().schoolid);

            LogUtil.debug("Announcement List Params : : : : : " + params.toString());

            asyncHttpClient.post("https://school-portal.example/myclass/api/fetch_announcement.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    CommonClass.dismissLoader();
                    // Decodes the body with the platform default charset.
                    String response = new String(bytes);
                    LogUtil.debug("Announcement List Response : : : : " + response);
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<AnnouncementDetails>>() {
                        }.getType();
                        // The reply must be a JSON array of announcement objects. If parsing
                        // fails, or the body is the JSON literal null so that fromJson returns
                        // null and addAll throws, the catch only logs the error and the list is
                        // left as it was.
                        announcementDetailsList.addAll(gson.fromJson(response, listType));
                        adapterAnnouncement.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + i);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }

}
