/*
 * Shows the semesters of the standard picked earlier, the content categories of the selected
 * semester, and takes payment for a semester that is not yet paid. onCreate calls getSemesterList,
 * which posts to the semester API and fills a horizontal list. It then calls callSubCategoryApi
 * for the first semester to fill a three-column category grid; tapping a semester repeats this for
 * that semester. The fields amount, semesterId and semesterPay carry the current selection between
 * these callbacks, the pay button and the payment result. Checkout reports a successful payment to
 * onPaymentSuccess, which posts the bill through call_add_bill and hides the pay button once the
 * user confirms the dialog.
 */
package com.valsarel.elearning.Activity;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.valsarel.elearning.Adapter.SemesterAdapter;
import com.valsarel.elearning.Adapter.SemesterCategoryAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.SemesterCategoryResponse;
import com.valsarel.elearning.Response.SemesterResponse;
import com.valsarel.elearning.Utility.AdUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that Checkout, opened by startPayment with this activity,
 * delivers the payment outcome to onPaymentSuccess or onPaymentError here.
 */
public class ActivityStandardDetails extends AppCompatActivity implements PaymentResultListener {
    /**
     * semesterList holds the horizontal row of semesters; semesterCategory holds the three-column
     * grid of categories for the selected semester.
     */
    RecyclerView semesterList,semesterCategory;
    TextView standardName,btnPay;
    /**
     * Shared by all three network methods, and replaced on each call. Each method first cancels
     * the requests still pending on the previous client for this activity, so only the newest
     * request is left running.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * The launching intent. Its "standardPay" extra is compared with "yes" on every semester load
     * and tap, and is forwarded unchanged to ActivitySubject.
     */
    Intent data;
    /**
     * Holds "yes" or "no" for the currently selected semester and is passed to ActivitySubject as
     * the "semesterPay" extra. It becomes "yes" when the whole standard is paid, when the server
     * marks the semester paid, or after the payment dialog is confirmed.
     */
    String semesterPay;
    /**
     * semesterId is set by callSubCategoryApi and later sent as the semesterid of the bill;
     * standeredid is copied from the semester data when an unpaid semester is selected.
     */
    String standardname, semesterId, standeredid;
    /**
     * Price of the selected unpaid semester in whole rupees, parsed from the server's amount
     * string. It is 0 until a load sets it and keeps its last value when a paid semester is
     * chosen; the pay button is hidden in that case.
     */
    int amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_details);
        // The full-screen ad is requested before the layout's views are looked up and the semester
        // request starts.
        AdUtils.getInstance(this).showFullScreenAd();
        data = getIntent();

        semesterList = findViewById(R.id.semesterList);
        semesterCategory = findViewById(R.id.semesterCategory);
        standardName = findViewById(R.id.standardName);
        btnPay = findViewById(R.id.btnPay);
        // The header text is built from the stored "selectedStandard" preference, so a value of 7
        // shows "Std. 7".
        standardName.setText("Std. " + Preference.getString(ActivityStandardDetails.this, "selectedStandard"));



        // Starts the load chain: semester list first, then the categories of the first semester
        // from inside that response.
        getSemesterList();
        findViewById(R.id.btnBack).setOnClickListener(view -> onBackPressed());

        // The pay button charges whatever amount the last semester load or tap stored; if no
        // unpaid semester was ever selected, that is still 0.
        btnPay.setOnClickListener(view -> {
            standardname = "Std. " + Preference.getString(ActivityStandardDetails.this, "selectedStandard");
            startPayment(amount);
        });
    }

    /**
     * Builds the checkout options and opens the payment sheet; the result arrives later through
     * the PaymentResultListener callbacks, not from this method. Any exception from building the
     * JSON or opening the sheet is shown as a long toast and printed.
     */
    public void startPayment(int amnt) {
        final Activity activity = this;
        final Checkout co = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", "EClass");
            options.put("currency", "INR");
            // The amount is given in paise, so amnt 250 becomes the string "25000".
            options.put("amount", String.valueOf((amnt) * 100));//pass amount in currency subunits
            JSONObject retryObj = new JSONObject();
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            call_add_bill(s);
            Toast.makeText(this, "Payment Success", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Constraints", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        // Shows only the description text s; the error code i is not used. Prefixing "" turns a
        // null message into the text "null".
        Toast.makeText(this, "" + s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the completed payment on the server for the semester whose categories are on screen.
     * Only a response that reaches onSuccess opens the non-cancelable confirmation dialog, and
     * only pressing its button marks the semester paid and hides the pay button.
     */
    private void call_add_bill(String s) {
        if (isNetworkConnected()) {
            CommonClass.showLoader(ActivityStandardDetails.this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(ActivityStandardDetails.this, true);
            }
            asyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.add("userid", Preference.getString(ActivityStandardDetails.this, "userId"));
            // The standard id is always sent as "0"; the bill is tied to the semester through
            // semesterid.
            params.add("standardid", "0");
            // semesterId is whatever callSubCategoryApi last stored, which is the semester the
            // user had selected when paying.
            params.add("semesterid", semesterId);
            params.add("amount", "" + amount);
            params.add("payment_referencecode", s);
            asyncHttpClient.post("https://eclass-api.example/myclass/api/api_paynow.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();

                    String responseString = new String(responseBody);
                        final Dialog dialog = new Dialog(ActivityStandardDetails.this);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_payment);
                        LinearLayout btnGotIt = dialog.findViewById(R.id.btnGotIt);

                        btnGotIt.setOnClickListener(view -> {
                            dialog.dismiss();
                            // Marking the semester paid here changes what later category taps pass
                            // to ActivitySubject, without reloading the semester list.
                            semesterPay = "yes";
                            btnPay.setVisibility(View.GONE);
                        });
                        dialog.show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the loader is closed and nothing else changes, so the pay button
                    // stays visible and semesterPay keeps its value.
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                }
            });
        } else {
            // When offline, the dialog's button only closes it; the bill post is not retried from
            // here.
            final Dialog noInternetDialog = new Dialog(ActivityStandardDetails.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noInternetDialog.dismiss();
                }
            });
            noInternetDialog.show();
        }
    }

    /**
     * Loads the semesters for the stored "selectedStandardId" and "userId", shows them, and sets
     * up the pay button for the first semester. Any exception while parsing or binding is caught
     * and shows the "nodata" view.
     */
    private void getSemesterList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(ActivityStandardDetails.this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(ActivityStandardDetails.this, true);
            }
            asyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.put("standardid", Preference.getString(ActivityStandardDetails.this, "selectedStandardId"));
            params.put("userid", Preference.getString(ActivityStandardDetails.this, "userId"));
            asyncHttpClient.post("https://eclass-api.example/myclass/api/api_semester.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();

                    String responseString = new String(responseBody);
                    try {
                        // Gson maps the body onto SemesterResponse; a body that is not valid JSON
                        // throws and goes to the catch below.
                        final SemesterResponse response = new Gson().fromJson(responseString, SemesterResponse.class);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityStandardDetails.this, LinearLayoutManager.HORIZONTAL, false);
                        semesterList.setLayoutManager(linearLayoutManager);
                        final SemesterAdapter semesterAdapter = new SemesterAdapter(ActivityStandardDetails.this, response.semesterData);
                        semesterList.setAdapter(semesterAdapter);

                        // A paid standard overrides every per-semester flag, so the pay button is
                        // hidden whichever semester is shown.
                        if (data.getStringExtra("standardPay").equals("yes")) {
                            semesterPay = "yes";
                            btnPay.setVisibility(View.GONE);
                        } else {
                            // Otherwise the first semester decides. If its semesterPay is "yes"
                            // the button is hidden. If not, an amount of "250" gives the label
                            // "Pay Now [ 250 Rs. ]" and amount 250; a non-numeric amount throws
                            // NumberFormatException, which the catch handles.
                            if (response.semesterData.get(0).semesterPay.equals("yes")) {
                                btnPay.setVisibility(View.GONE);
                                semesterPay = "yes";
                            } else {
                                semesterPay = "no";
                                btnPay.setText("Pay Now [ " + response.semesterData.get(0).amount + " Rs. ]");
                                amount = Integer.parseInt(response.semesterData.get(0).amount);
                                standeredid = "" + response.semesterData.get(0).standardid;
                            }
                        }

                        if (response.semesterData.size() > 0) {

                        } else {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        // Loading the first semester's categories also sets semesterId, so a
                        // payment before any tap bills the first semester.
                        callSubCategoryApi(response.semesterData.get(0).semesterid);
                        // Applies the same paid or unpaid rule to the tapped position. Here the
                        // button is also made visible again, because an earlier paid selection may
                        // have hidden it.
                        semesterAdapter.setOnItemClickListener(new SemesterAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(int position) {
                                if (data.getStringExtra("standardPay").equals("yes")) {
                                    semesterPay = "yes";
                                    btnPay.setVisibility(View.GONE);
                                } else {
                                    if (response.semesterData.get(position).semesterPay.equals("yes")) {
                                        semesterPay = "yes";
                                        btnPay.setVisibility(View.GONE);
                                    } else {
                                        semesterPay = "no";
                                        btnPay.setVisibility(View.VISIBLE);
                                        btnPay.setText("Pay Now [ " + response.semesterData.get(position).amount + " Rs. ]");
                                        amount = Integer.parseInt(response.semesterData.get(position).amount);
                                        standeredid = "" + response.semesterData.get(position).standardid;
                                    }
                                }

                                // Reloads the category grid for the tapped semester, which also
                                // moves semesterId to it.
                                callSubCategoryApi("" + response.semesterData.get(position).semesterid);
                            }
                        });

                    } catch (Exception e) {
                        // Parse or data errors are logged with the HTTP status, which was
                        // successful, then the loader is closed and "nodata" is shown.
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
            // When offline, the dialog's button retries getSemesterList before closing.
            final Dialog noInternetDialog = new Dialog(ActivityStandardDetails.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSemesterList();
                    noInternetDialog.dismiss();
                }
            });
            noInternetDialog.show();
        }
    }

    /**
     * Stores id as semesterId before posting, so billing follows the selected semester even if
     * this request fails. It then fills the category grid and routes category taps by name.
     */
    private void callSubCategoryApi(String id) {
        if (isNetworkConnected()) {
            CommonClass.showLoader(ActivityStandardDetails.this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(ActivityStandardDetails.this, true);
            }
            semesterId = "" + id;
            asyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.put("semesterid", "" + id);
            asyncHttpClient.post("https://eclass-api.example/myclass/api/api_semester_category.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();

                    String responseString = new String(responseBody);
                    try {
                        final SemesterCategoryResponse response = new Gson().fromJson(responseString, SemesterCategoryResponse.class);

                        // Categories are laid out three per row.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActivityStandardDetails.this, 3);
                        semesterCategory.setLayoutManager(gridLayoutManager);
                        final SemesterCategoryAdapter semesterCategoryAdapter = new SemesterCategoryAdapter(ActivityStandardDetails.this, response.semesterCatData);
                        semesterCategory.setAdapter(semesterCategoryAdapter);


                        if (response.semesterCatData.size() > 0) {

                        } else {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        // Taps are routed by exact category name: "Video", "Test" and "Books"
                        // (with or without a trailing space) open ActivitySubject, and "Children
                        // Department" opens ActivityBalBhavan with no extras. Any other name does
                        // nothing.
                        semesterCategoryAdapter.setOnItemClickListener(new SemesterCategoryAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(int position) {
                                if (response.semesterCatData.get(position).semcatname.equals("Video")) {
                                    Log.e("msg", "" + data.getStringExtra("standardPay"));
                                    Log.e("msg", "" + semesterPay);
                                    Intent videoIntent = new Intent(ActivityStandardDetails.this, ActivitySubject.class);
                                    videoIntent.putExtra("catName", ""+response.semesterCatData.get(position).semcatname);
                                    videoIntent.putExtra("catId", response.semesterCatData.get(position).semesterid);
                                    videoIntent.putExtra("standardPay", data.getStringExtra("standardPay"));
                                    videoIntent.putExtra("semesterPay", semesterPay);
                                    // Writing "catId" again replaces the value put above, so Video
                                    // receives semesterId, while Test and Books receive the item's
                                    // own semesterid.
                                    videoIntent.putExtra("catId", semesterId);
                                    startActivity(videoIntent);
                                } else if (response.semesterCatData.get(position).semcatname.equals("Test")) {
                                    Log.e("msg", "" + data.getStringExtra("standardPay"));
                                    Log.e("msg", "" + semesterPay);
                                    Intent videoIntent = new Intent(ActivityStandardDetails.this, ActivitySubject.class);
                                    videoIntent.putExtra("catName", ""+response.semesterCatData.get(position).semcatname);
                                    videoIntent.putExtra("catId", response.semesterCatData.get(position).semesterid);
                                    videoIntent.putExtra("standardPay", data.getStringExtra("standardPay"));
                                    videoIntent.putExtra("semesterPay", semesterPay);
                                    startActivity(videoIntent);
                                } else if (response.semesterCatData.get(position).semcatname.equals("Children Department")) {
                                    Log.e("msg", "" + data.getStringExtra("standardPay"));
                                    Log.e("msg", "" + semesterPay);
                                    Intent videoIntent = new Intent(ActivityStandardDetails.this, ActivityBalBhavan.class);
                                    startActivity(videoIntent);
                                } else if (response.semesterCatData.get(position).semcatname.equals("Books") || response.semesterCatData.get(position).semcatname.equals("Books ")) {
                                    Log.e("msg", "" + data.getStringExtra("standardPay"));
                                    Log.e("msg", "" + semesterPay);
                                    Intent videoIntent = new Intent(ActivityStandardDetails.this, ActivitySubject.class);
                                    videoIntent.putExtra("catName", ""+response.semesterCatData.get(position).semcatname);
                                    videoIntent.putExtra("catId", response.semesterCatData.get(position).semesterid);
                                    videoIntent.putExtra("standardPay", data.getStringExtra("standardPay"));
                                    videoIntent.putExtra("semesterPay", semesterPay);
                                    startActivity(videoIntent);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // As in getSemesterList, any parse or binding error ends with the loader
                        // closed and "nodata" shown.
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
            // When offline, the button reloads the whole semester list rather than retrying this
            // id. That reload then shows the first semester's categories again.
            final Dialog noInternetDialog = new Dialog(ActivityStandardDetails.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSemesterList();
                    noInternetDialog.dismiss();
                }
            });
            noInternetDialog.show();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false without calling isConnected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
