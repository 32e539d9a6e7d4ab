/*
 * Lists the chapters of one subject and, for video content, limits them to what the pay flags
 * allow. onCreate reads the subject name from the launching Intent, puts a payment-option dialog
 * behind btnPay and calls getChepterList. getChepterList posts the subject id and the stored
 * user's division id, filters the parsed chapters into chaperData and passes them to a
 * ChapterAdapter together with the category and pay-flag extras. The choice made in the dialog is
 * held in the field check and decides which screen its start button opens. Offline, a retry dialog
 * calls getChepterList again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.ChapterAdapter;
import com.valsarel.elearning.Helper.ApplicationPrefs;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChapterModual;
import com.valsarel.elearning.Response.ChapterResponse;
import com.valsarel.elearning.Utility.AdUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ActivityChapter extends AppCompatActivity{

    AsyncHttpClient asyncHttpClient;
    RecyclerView chapterList;
    /**
     * The launching Intent. getChepterList reads "subjectid", "catName", "standardPay" and
     * "semesterPay" from it once the response arrives.
     */
    Intent data;
    public ApplicationPrefs prefs;
    TextView title,btnPay;
    String standardId;
    /**
     * Filled by getChepterList and handed to the adapter. Rows are appended, so the list also
     * keeps every row added by earlier successful loads in this activity.
     */
    ArrayList< ChapterModual> chaperData = new ArrayList<>();
    /**
     * Payment choice from the dialog: 0 before any option is tapped, 1 for the standard option, 2
     * for the semester option. It is a field, so a choice made in one opening of the dialog is
     * still set the next time the dialog opens.
     */
    int check = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);

        AdUtils.getInstance(ActivityChapter.this).showFullScreenAd();
        data = getIntent();
        prefs = new ApplicationPrefs(this);
        title = findViewById(R.id.title);
        chapterList = findViewById(R.id.chapterList);
        btnPay = findViewById(R.id.btnPay);

        title.setText(data.getStringExtra("subjectname"));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(ActivityChapter.this);
                // Removes the window's title bar. This has to come before setContentView, because
                // Android rejects window features requested after the content is set.
                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                // Not cancelable, so back and outside taps do not close it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_paymentoption);

                final LinearLayout btnGetStart = dialog.findViewById(R.id.btnGetStart);
                final LinearLayout btnNotGetStart = dialog.findViewById(R.id.btnNotGetStart);
                final RelativeLayout selectStandard = dialog.findViewById(R.id.selectStandard);
                final RelativeLayout selectSemester = dialog.findViewById(R.id.selectSemester);
                final TextView letterSatandard = dialog.findViewById(R.id.letterSatandard);
                final TextView letterSemester = dialog.findViewById(R.id.letterSemester);

                selectStandard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Choosing the standard option swaps the inactive start button for the
                        // active one. It also colors this option's label with the primary color
                        // and turns the other label black.
                        check = 1;
                        btnNotGetStart.setVisibility(View.GONE);
                        btnGetStart.setVisibility(View.VISIBLE);
                        letterSatandard.setTextColor(getResources().getColor(R.color.colorPrimary));
                        letterSemester.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                });
                selectSemester.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the standard branch: check becomes 2 and the semester label
                        // takes the primary color.
                        check = 2;
                        btnNotGetStart.setVisibility(View.GONE);
                        btnGetStart.setVisibility(View.VISIBLE);
                        letterSatandard.setTextColor(getResources().getColor(R.color.colorBlack));
                        letterSemester.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                });
                btnGetStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While check is still 0, a tap does nothing. Example: tapping the
                        // semester row sets check to 2, so this tap opens ActivityStandardDetails
                        // with "standardPay" set to "no".
                        if (check == 1) {
                            Intent intent = new Intent(ActivityChapter.this, ActivityAllStandard.class);
                            startActivity(intent);
                        } else if (check == 2) {
                            Intent intent = new Intent(ActivityChapter.this, ActivityStandardDetails.class);
                            intent.putExtra("standardPay","no");
                            startActivity(intent);
                        }
                    }
                });
                dialog.show();
            }
        });

        // Chapters load once on creation and again only through the retry dialog.
        getChepterList();
    }

    private void getChepterList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this,true);
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("subjectid", data.getStringExtra("subjectid"));
            // The division id comes from the user details saved in ApplicationPrefs, so the
            // request is scoped to the stored user's division.
            params.put("divisionid", prefs.getUserDetails().divisionid);
            asyncHttpClient.post("https://elearning.example/myclass/api/api_chapter.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Closed first, so the loader goes away on every successful response, whether
                    // or not the parsing succeeds.
                    CommonClass.dismissLoader();
                    String responseString = new String(responseBody);
                    try {
                        Gson gson = new Gson();
                        ChapterResponse response = gson.fromJson(responseString, ChapterResponse.class);
                        // An empty list shows nodata, but the filtering and adapter steps below
                        // still run, with no rows.
                        if (response.chapterData.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }

                        // Only the "Video" category is filtered; any other category shows every
                        // chapter. A missing "catName" extra makes this call throw, and the catch
                        // then shows nodata.
                        if (data.getStringExtra("catName").equals("Video")) {
                            for (int i = 0; i < response.chapterData.size(); i++) {
                                // Both "No" and "no" are listed because equals is case-sensitive;
                                // any other value counts as an uploaded video.
                                if (response.chapterData.get(i).videoupload.equals("No") || response.chapterData.get(i).videoupload.equals("no")) {
                                    // chapters without an uploaded video are left out of the video list
                                } else {
                                    // A "yes" standard pay flag unlocks every video chapter.
                                    // semesterPay is read only when standardPay is not "yes", and
                                    // a "yes" there unlocks them as well.
                                    if (data.getStringExtra("standardPay").equals("yes")) {
                                        // Each field is concatenated with "", so a null field is
                                        // stored as the string "null" rather than as null.
                                        chaperData.add(new ChapterModual("" + response.chapterData.get(i).subjectid, "" + response.chapterData.get(i).chapterid,
                                                "" + response.chapterData.get(i).chaptername, "" + response.chapterData.get(i).cappdf,
                                                "" + response.chapterData.get(i).videoupload, "" + response.chapterData.get(i).type));
                                    } else if(data.getStringExtra("semesterPay").equals("yes")) {
                                        chaperData.add(new ChapterModual("" + response.chapterData.get(i).subjectid, "" + response.chapterData.get(i).chapterid,
                                                "" + response.chapterData.get(i).chaptername, "" + response.chapterData.get(i).cappdf,
                                                "" + response.chapterData.get(i).videoupload, "" + response.chapterData.get(i).type));
                                    }
                                    else {
                                        // Neither flag is "yes", so the pay button is shown and
                                        // only demo lectures are kept. Example: chapters A (video
                                        // "Yes", type "demo lecture"), B (video "no") and C (video
                                        // "Yes", type "full") yield only A.
                                        btnPay.setVisibility(View.VISIBLE);
                                        // The second literal is the same type with one trailing
                                        // space, so both spellings count as a demo lecture.
                                        if (response.chapterData.get(i).type.equals("demo lecture") || response.chapterData.get(i).type.equals("demo lecture ")) {
                                            chaperData.add(new ChapterModual("" + response.chapterData.get(i).subjectid, "" + response.chapterData.get(i).chapterid,
                                                    "" + response.chapterData.get(i).chaptername, "" + response.chapterData.get(i).cappdf,
                                                    "" + response.chapterData.get(i).videoupload, "" + response.chapterData.get(i).type));
                                        }
                                    }
                                }
                            }
                        } else {
                            // Non-video categories keep every chapter, including chapters with no
                            // uploaded video.
                            for (int i = 0; i < response.chapterData.size(); i++) {
                                chaperData.add(new ChapterModual(""+response.chapterData.get(i).subjectid, ""+response.chapterData.get(i).chapterid,
                                        ""+response.chapterData.get(i).chaptername, ""+response.chapterData.get(i).cappdf,
                                        ""+ response.chapterData.get(i).videoupload, ""+response.chapterData.get(i).type));
                            }
                        }
                        Log.e("msg", ""+data.getStringExtra("standardPay"));
                        Log.e("msg", ""+data.getStringExtra("semesterPay"));
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActivityChapter.this,1);
                        chapterList.setLayoutManager(gridLayoutManager);
                        // The adapter receives the filtered rows together with the raw category
                        // and the two pay-flag extras.
                        ChapterAdapter adapter = new ChapterAdapter(ActivityChapter.this, chaperData, data.getStringExtra("catName"),data.getStringExtra("standardPay"),data.getStringExtra("semesterPay"));
                        chapterList.setAdapter(adapter);
                    } catch (Exception e) {
                        // Any exception from parsing or filtering, such as a null chapter list or
                        // a missing extra, is printed, and the screen falls back to nodata.
                        e.printStackTrace();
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
            // Not cancelable, so only its try-again button closes it.
            final Dialog noInternetDialog = new Dialog(ActivityChapter.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            final LinearLayout btnTryAgain = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries before dismissing; if the device is still offline, a new dialog is
                    // shown first.
                    getChepterList();
                    noInternetDialog.dismiss();
                }
            });

            noInternetDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity and leaves any open payment dialog with it.
        finish();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no default network. The null check guards the isConnected call.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }


}
