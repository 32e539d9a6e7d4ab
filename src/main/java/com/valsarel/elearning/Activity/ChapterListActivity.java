/*
 * Lists the chapters of one subject and opens the category screen for the chapter tapped. onCreate
 * reads the subject and a demo flag from the intent, builds the adapter over a shared list, wires
 * the back button and calls getChapterList. That method posts ids kept in Preference along with
 * the subject id and demo flag, parses a ChapterResponse, appends its chapterData to the list and
 * shows or hides the nodata view. Without a connection it instead shows a dialog that cannot be
 * cancelled, whose button retries the fetch.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.DemoChapterListAdapter;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChapterResponse;
import com.valsarel.elearning.Response.SubjectResponse;
import com.valsarel.elearning.Utility.AdUtils;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ChapterListActivity extends ActivityBase {


    ImageView btnBack;
    private DemoChapterListAdapter demoChapterListAdapter;

    private List<ChapterResponse.ChapterDatum> demoChapterDatumList;
    private SubjectResponse.SubjectDatum subjectDatum;
    /**
     * Starts as "0" and is replaced by the "isDemo" string extra whenever "subjectDetails" is
     * present. If that extra is absent, getStringExtra returns null and null replaces the default.
     */
    private String isDemo = "0";

    public ChapterListActivity() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_chapter_list);
        AdUtils.getInstance(this).showFullScreenAd();

        // Without this extra, subjectDatum stays null, and getChapterList reads its subjectid
        // without a check.
        if ((getIntent().hasExtra("subjectDetails"))) {
            subjectDatum = (SubjectResponse.SubjectDatum) getIntent().getSerializableExtra("subjectDetails");
            isDemo = getIntent().getStringExtra("isDemo");

        }


        RecyclerView recyclerViewChapterList = findViewById(R.id.recyclerViewChapterList);
        demoChapterDatumList = new ArrayList<>();
        demoChapterListAdapter = new DemoChapterListAdapter(this, demoChapterDatumList);
        demoChapterListAdapter.setOnItemClickListener(new DemoChapterListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int pos) {
                ChapterResponse.ChapterDatum details = demoChapterDatumList.get(pos);
                Intent intent = new Intent(ChapterListActivity.this, ChapterCategoryListActivity.class);
                intent.putExtra("chapterDetails", details);
                startActivity(intent);
            }
        });
        recyclerViewChapterList.setAdapter(demoChapterListAdapter);

        btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getChapterList();
    }


    private void getChapterList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // User, school, division and course ids come from stored preferences under these keys;
            // only subjectid comes from the subject passed in the intent.
            params.put("user_id", Preference.getString(this, "userId"));
            params.put("schoolid", Preference.getString(this, "schoolId"));
            params.put("subjectid", subjectDatum.subjectid);
            params.put("divisionid", Preference.getString(this, "divisionid"));
            params.put("courseid", Preference.getString(this, "courseid"));
            params.put("is_demo", isDemo);


            LogUtil.debug("Chapter List Params : : : : " + params.toString());

            asyncHttpClient.post("https://school-portal.example/myclass/api/api_demochapter.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);

                    LogUtil.debug("Chapter List Response : : : : " + response);

                    try {
                        Gson gson = new Gson();
                        ChapterResponse chapterResponse = gson.fromJson(response, ChapterResponse.class);

                        // An empty chapterData shows the nodata view. A null chapterData throws
                        // here and goes to the catch, which shows nodata as well.
                        if (chapterResponse.chapterData.size() <= 0){
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        else  {
                            findViewById(R.id.nodata).setVisibility(View.GONE);
                        }
                        // Appends rather than replaces, so a second successful call adds its
                        // chapters after the rows already shown.
                        demoChapterDatumList.addAll(chapterResponse.chapterData);
                        demoChapterListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Any parse or access failure dismisses the loader and shows nodata; the
                        // list keeps whatever it already held.
                        e.printStackTrace();
                        CommonClass.dismissLoader();
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        Log.e("TAG", "Something Went Wrong.");
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                    // On an HTTP failure nodata is shown; the status code goes only to the log.
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Log.e("TAG", "Something Went Wrong.");
                }
            });
        } else {
            // Back presses and outside taps cannot close this dialog, so the only way out is
            // Connect Now. It calls getChapterList before dismissing, so if the device is still
            // offline a new dialog opens before this one closes.
            final Dialog noInternetDialog = new Dialog(this);
            noInternetDialog.setCancelable(false);
            // A transparent window background lets the dialog layout's own background define how
            // it looks.
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);

            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getChapterList();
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

    /**
     * True only when an active network exists and reports connected; a null active network gives
     * false, which leads to the retry dialog.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
