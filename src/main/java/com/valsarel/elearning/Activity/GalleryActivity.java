/*
 * Shows a full-screen ad and then a list of school photos fetched from the server. onCreate builds
 * the list and adapter, then calls getPhotos. getPhotos posts the user and school ids, parses the
 * JSON reply into PhotoGalleryDetails objects, appends them to the shared list and refreshes the
 * adapter.
 */
package com.valsarel.elearning.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.AdapterPhotoGallery;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.PhotoGalleryDetails;
import com.valsarel.elearning.Utility.AdUtils;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends ActivityBase implements View.OnClickListener {
    private List<PhotoGalleryDetails> photoGalleryDetailsList;
    private AdapterPhotoGallery adapterPhotoGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        //load full Screen Ad
        AdUtils.getInstance(this).showFullScreenAd();

        RecyclerView recyclerViewGalleryList = findViewById(R.id.recyclerViewGalleryList);
        photoGalleryDetailsList = new ArrayList<>();
        // The adapter and this activity share one list, so filling it and notifying the adapter
        // updates the view.
        adapterPhotoGallery = new AdapterPhotoGallery(photoGalleryDetailsList);
        recyclerViewGalleryList.setAdapter(adapterPhotoGallery);

        findViewById(R.id.btnBack).setOnClickListener(this);

        getPhotos();
    }

    /**
     * Counts as online only when an active network exists and is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Public, and each call appends to the list instead of replacing it, so calling it twice
     * without clearing would list the photos twice.
     */
    public void getPhotos() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Drops any earlier request tied to this activity so an older reply cannot land after
            // a newer one.
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }

            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", prefs.getUserId());
            params.put("school_id", prefs.getUserDetails().schoolid);
            LogUtil.debug("Photo Gallery List Params : : : : : " + params.toString());
            asyncHttpClient.post("https://school-portal.example/myclass/api/fetch_school_gallery.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Photo Gallery List Response : : : : " + response);
                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds PhotoGalleryDetails objects rather than untyped maps.
                        Type listType = new TypeToken<List<PhotoGalleryDetails>>() {
                        }.getType();
                        photoGalleryDetailsList.addAll(gson.fromJson(response, listType));
                        adapterPhotoGallery.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On a failed request the loader is hidden and the list stays as it was;
                    // nothing retries.
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }
}
