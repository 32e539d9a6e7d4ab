/*
 * Lists the content items of one chapter, grouped by category type, and opens the matching viewer
 * when an item is tapped. The chapter arrives as a serialized ChapterDatum under the
 * "chapterDetails" extra. onCreate reads it, sets up the adapter on a shared list and calls
 * getCategoryList, which posts the school id together with the chapter's subject, chapter, course
 * and division ids. The JSON array reply is parsed into ChapterCategoryTypeDetails objects and
 * appended to the list before the adapter is notified. The question-answer link passes the same
 * ChapterDatum on to QuestionAnswerActivity.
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
import com.valsarel.elearning.Adapter.AdapterChapterCategoryType;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChapterCategoryDetails;
import com.valsarel.elearning.Response.ChapterCategoryTypeDetails;
import com.valsarel.elearning.Response.ChapterResponse;
import com.valsarel.elearning.Utility.AdUtils;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterCategoryListActivity extends ActivityBase implements View.OnClickListener {

    private RecyclerView recyclerViewChapterCategories;
    private AdapterChapterCategoryType adapterChapterCategoryType;
    private List<ChapterCategoryTypeDetails> chapterCategoryTypeDetailsList;
    /**
     * Set only from the intent extra; getCategoryList and the question-answer click both read it,
     * so the screen depends on the "chapterDetails" extra being present.
     */
    private ChapterResponse.ChapterDatum chapterDatum;
    /**
     * This class's own HTTP client; getCategoryList cancels this client's earlier requests for
     * this context and then replaces it on every call.
     */
    private AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_category_list);
        AdUtils.getInstance(this).showFullScreenAd();

        if (getIntent() != null) {
            chapterDatum = (ChapterResponse.ChapterDatum) getIntent().getSerializableExtra("chapterDetails");
        }

        recyclerViewChapterCategories = findViewById(R.id.recyclerViewChapterCategories);
        chapterCategoryTypeDetailsList = new ArrayList<>();
        adapterChapterCategoryType = new AdapterChapterCategoryType(chapterCategoryTypeDetailsList);
        adapterChapterCategoryType.setCategoryTypeClickListener(new AdapterChapterCategoryType.CategoryTypeClickListener() {
            @Override
            public void onItemView(String viewType, ChapterCategoryDetails details) {
                if (viewType.equalsIgnoreCase("Video")) {
                    Intent intent = new Intent(ChapterCategoryListActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", "https://school-portal.example/myclass/" + details.category_name);
                    startActivity(intent);
                } else if (viewType.equalsIgnoreCase("PDF")) {
                    Intent intent = new Intent(ChapterCategoryListActivity.this, ActivityPDFViewNew.class);
                    intent.putExtra("pdfUrl", "https://school-portal.example/myclass/" + details.category_name);
                    startActivity(intent);
                } else if (viewType.equalsIgnoreCase("Youtube")) {
                    Intent i = new Intent(ChapterCategoryListActivity.this, Youtube.class);
                    // The empty-string prefix turns the value into a String, and a null
                    // category_name becomes the text "null".
                    i.putExtra("videoUrl", "" + details.category_name);
                    startActivity(i);
                } else if (viewType.equalsIgnoreCase("Vimeo")) {
                    Intent intent = new Intent(ChapterCategoryListActivity.this, VimeoPlayerActivity.class);
                    intent.putExtra("videoUrl", details.category_name);
                    startActivity(intent);
                } else if (viewType.equalsIgnoreCase("Text")) {
                    Intent intent = new Intent(ChapterCategoryListActivity.this, TextViewActivity.class);
                    intent.putExtra("value", details.category_name);
                    intent.putExtra("heading", details.title);
                    intent.putExtra("description", details.description);
                    startActivity(intent);
                }
            }

            @Override
            public void onViewAll(ChapterCategoryTypeDetails details) {

            }
        });
        recyclerViewChapterCategories.setAdapter(adapterChapterCategoryType);


        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.textViewQuestionAnswer).setOnClickListener(this);

        getCategoryList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // Pulls the video id out of a YouTube URL, or returns "error" if none is found.
    private static String extractYTId(String ytUrl) {
        String vId = "error";
        // The lookbehind requires one of the four markers just before the match, and the match
        // runs until the first '#', '&' or '?'. For example, "watch?v=abc123&t=5" yields "abc123".
        // The first match in the URL wins.
        Pattern pattern = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.find()) {
            vId = matcher.group();
        }
        return vId;
    }

    /**
     * Tries the installed YouTube app through the vnd.youtube scheme first. If no activity handles
     * that, the ActivityNotFoundException switches to the web watch page for the same id.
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

    /**
     * True only when an active network exists and is connected; a null active network gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void getCategoryList() {
        // Offline, the method silently does nothing and the list stays empty.
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("school_id", prefs.getUserDetails().schoolid);
            // These reads require chapterDatum from the intent; if it is null they throw before
            // any request is sent, with the loader already showing.
            params.put("subjectid", chapterDatum.subjectid);
            params.put("chapterid", chapterDatum.chapterid);
            params.put("courseid", chapterDatum.courseid);
            params.put("divisionid", chapterDatum.divisionid);

            LogUtil.debug("Chapter Category List Params : : : : : " + params.toString());

            asyncHttpClient.post("https://school-portal.example/myclass/api/api_chaptercategorytype.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    CommonClass.dismissLoader();
                    String response = new String(bytes);
                    LogUtil.debug("Chapter Category List Response : : : : " + response);
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<ChapterCategoryTypeDetails>>() {
                        }.getType();
                        // Expects a JSON array. A parse failure, or a null result that makes
                        // addAll throw, is caught and only logged, and the list keeps its current
                        // rows.
                        chapterCategoryTypeDetailsList.addAll(gson.fromJson(response, listType));
                        adapterChapterCategoryType.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The loader is closed, but the user is given no message; only the status code
                    // is logged.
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
        } else if ((v.getId() == R.id.textViewQuestionAnswer)) {
            Intent intent = new Intent(this,QuestionAnswerActivity.class);
            intent.putExtra("chapterDetails",chapterDatum);
            startActivity(intent);
        }
    }

}
