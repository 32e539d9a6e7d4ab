/*
 * Lists extra study material for the user's school, course and division, grouped by category type,
 * and opens each item in a viewer chosen by its type. onCreate creates an empty list and hands it
 * to the RecyclerView adapter, then calls getCategoryList. On success, that method adds the parsed
 * items to the same list and notifies the adapter. Item taps come back through the adapter's
 * listener, which matches the type names Video, PDF, Youtube, Vimeo and Text without regard to
 * case and starts a different activity for each; any other type opens nothing.
 */
package com.valsarel.elearning.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.AdapterOtherCategoryType;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.OtherCategoryDetails;
import com.valsarel.elearning.Response.OtherCategoryTypeDetails;
import com.valsarel.elearning.Utility.AdUtils;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherCategoryListActivity extends ActivityBase implements View.OnClickListener {

    private RecyclerView recyclerViewChapterCategories;
    private AdapterOtherCategoryType adapterOtherCategoryType;
    /**
     * The same list object is given to the adapter; responses are added to it in place, and the
     * adapter is then notified.
     */
    private List<OtherCategoryTypeDetails> otherCategoryTypeDetailsList;
    /**
     * This activity's own HTTP client, replaced on each fetch after its pending requests are
     * cancelled.
     */
    private AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_category_list);
        AdUtils.getInstance(this).showFullScreenAd();

        recyclerViewChapterCategories = findViewById(R.id.recyclerViewChapterCategories);
        otherCategoryTypeDetailsList = new ArrayList<>();
        adapterOtherCategoryType = new AdapterOtherCategoryType(otherCategoryTypeDetailsList);
        adapterOtherCategoryType.setCategoryTypeClickListener(new AdapterOtherCategoryType.CategoryTypeClickListener() {
            @Override
            public void onItemView(String categoryType, OtherCategoryDetails otherCategoryDetails) {
                // Type names are compared without case, so "pdf" and "PDF" both open the PDF
                // viewer.
                if (categoryType.equalsIgnoreCase("Video")) {
                    Intent intentVideo = new Intent(OtherCategoryListActivity.this, VideoPlayerActivity.class);
                    // For Video and PDF items, category_name is appended to the site's base folder
                    // to form the full URL passed to the viewer.
                    intentVideo.putExtra("videoUrl", "https://school.example/myclass/" + otherCategoryDetails.category_name);
                    startActivity(intentVideo);
                } else if (categoryType.equalsIgnoreCase("PDF")) {
                    Intent intentPDF = new Intent(OtherCategoryListActivity.this, ActivityPDFViewNew.class);
                    intentPDF.putExtra("pdfUrl", "https://school.example/myclass/" + otherCategoryDetails.category_name);
                    startActivity(intentPDF);
                } else if (categoryType.equalsIgnoreCase("Youtube")) {
                    Intent intentYoutube = new Intent(OtherCategoryListActivity.this, Youtube.class);
                    // For Youtube items, category_name is a link and only the id extracted from it
                    // is passed on; when no id is found, the extra holds the text "error".
                    intentYoutube.putExtra("videoUrl", extractYTId(otherCategoryDetails.category_name));
                    startActivity(intentYoutube);
                } else if (categoryType.equalsIgnoreCase("Vimeo")) {
                    Intent intentVimeo = new Intent(OtherCategoryListActivity.this, VimeoPlayerActivity.class);
                    // Vimeo values are passed unchanged, without the base URL and without id
                    // extraction.
                    intentVimeo.putExtra("videoUrl", otherCategoryDetails.category_name);
                    startActivity(intentVimeo);
                } else if (categoryType.equalsIgnoreCase("Text")) {
                    Intent intentText = new Intent(OtherCategoryListActivity.this, TextViewActivity.class);
                    // For Text items, category_name is sent as the "value" extra, with the title
                    // sent as "heading" and the description as "description".
                    intentText.putExtra("value", otherCategoryDetails.category_name);
                    intentText.putExtra("heading", otherCategoryDetails.title);
                    intentText.putExtra("description", otherCategoryDetails.description);
                    startActivity(intentText);
                }
            }

            @Override
            public void onViewAll(OtherCategoryTypeDetails otherCategoryTypeDetails) {

            }
        });
        recyclerViewChapterCategories.setAdapter(adapterOtherCategoryType);
        findViewById(R.id.btnBack).setOnClickListener(this);

        // The list starts empty and is filled asynchronously once the request returns.
        getCategoryList();
    }

    // Pulls the video id out of a YouTube link, "error" when none is found
    private static String extractYTId(String ytUrl) {
        String vId = "error";
        Pattern pattern = Pattern
                .compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
        Matcher matcher = pattern.matcher(ytUrl);
        // find stops at the first match, so only the earliest marker in the URL counts.
        if (matcher.find()) {
            vId = matcher.group();
        }
        return vId;
    }

    /**
     * Tries the YouTube app through the vnd.youtube scheme first; if no activity handles that
     * scheme, startActivity throws ActivityNotFoundException and the web watch URL is opened
     * instead.
     */
    private static void watchYoutubeVideo(Context context, String id) {
        LogUtil.debug("Youtube Id : : : :  " + id);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo may return null when there is no default network, so it is checked
        // before isConnected; when this returns false, getCategoryList sends nothing and shows no
        // message.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public void getCategoryList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this, true);
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // All three ids come from the stored user details, and getUserDetails is called once
            // for each field.
            params.put("school_id", prefs.getUserDetails().schoolid);
            params.put("courseid", prefs.getUserDetails().courseid);
            params.put("divisionid", prefs.getUserDetails().divisionid);
            LogUtil.debug("Other Category List Params : : : : : " + params.toString());
            asyncHttpClient.post("https://school.example/myclass/api/api_othercategorytype.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Other Category List Response : : : : " + response);
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<OtherCategoryTypeDetails>>() {
                        }.getType();
                        // Items are appended to what is already there. An empty or non-array body
                        // makes this line throw, and the catch below only logs it and leaves the
                        // list unchanged.
                        otherCategoryTypeDetailsList.addAll(gson.fromJson(response, type));
                        adapterOtherCategoryType.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On an HTTP failure the loader is closed and the status is logged, so the
                    // list stays as it was.
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener.
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }
}
