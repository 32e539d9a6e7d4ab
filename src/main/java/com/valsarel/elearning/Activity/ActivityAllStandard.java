/*
 * Lists the school standards for the medium chosen earlier, split into four grids by grade band,
 * and lets the user buy a standard through Razorpay Checkout or open its details. onCreate starts
 * one POST that fetches the standards, and its response is bucketed by the leading number of each
 * name and handed to four instances of the inner adapter. Tapping Pay copies that row's id, name
 * and amount into activity fields and then opens checkout. The PaymentResultListener callbacks
 * fire later, and on success call_add_bill posts those same fields together with the payment id.
 */
package com.valsarel.elearning.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.StandardResponse;
import com.valsarel.elearning.Response.StandrdModal;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements PaymentResultListener so Checkout reports its outcome back to this activity through
 * onPaymentSuccess and onPaymentError.
 */
public class ActivityAllStandard extends AppCompatActivity implements PaymentResultListener {

    /**
     * One client is shared by the standards fetch and the bill call; each request asks the
     * previous client to cancel its requests for this activity before a new client replaces it.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * Launching intent; its "mediumId" extra selects which standards the server returns.
     */
    Intent data;
    /**
     * Four grids, one per grade band: 1-5, 6-8, 9-10 and 11-12, in declaration order.
     */
    RecyclerView prathmikList, uchaterPrathmikList, madhymikList, uchterMadhymikList;

    /**
     * Backing lists for the four grids, in the same order; each adapter holds a reference to its
     * list, and the lists are cleared and refilled on each successful fetch.
     */
    ArrayList<StandrdModal> prathmikData = new ArrayList<>();
    ArrayList<StandrdModal> uchterPrathmikData = new ArrayList<>();
    ArrayList<StandrdModal> madhymikData = new ArrayList<>();
    ArrayList<StandrdModal> uchterMadhymikData = new ArrayList<>();

    /**
     * Purchase context for the row whose Pay button was tapped last: written by the adapter's
     * click handler before checkout opens and read by call_add_bill after payment succeeds, so the
     * values sent are those of the most recent tap.
     */
    String standeredid, semesterid, amount, standardName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_standard);

        data = getIntent();

        prathmikList = findViewById(R.id.prathmikList);
        uchaterPrathmikList = findViewById(R.id.uchaterPrathmikList);
        madhymikList = findViewById(R.id.madhymikList);
        uchterMadhymikList = findViewById(R.id.uchterMadhymikList);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fetch runs once per creation; the no-internet dialog offers the only retry.
        getAllStandardList();

    }

    /**
     * Posts the medium id and stored user id, sorts the returned standards into the four band
     * lists and binds a fresh adapter to each grid. Without a network it shows a non-cancelable
     * dialog whose button calls this method again.
     */
    private void getAllStandardList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(ActivityAllStandard.this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(ActivityAllStandard.this, true);
            }
            asyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            // Request body: medium id from the launching intent and user id saved in preferences
            // under "userId".
            params.put("mediumid", data.getStringExtra("mediumId"));
            params.put("userid", Preference.getString(ActivityAllStandard.this, "userId"));

            asyncHttpClient.post("https://school.example/myclass/api/api_standerd.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // The loader is dismissed before parsing, so it clears even when the code
                    // below throws.
                    CommonClass.dismissLoader();

                    String responses = new String(bytes);

                    try {
                        // Parsing runs inside the try block: malformed JSON or a missing
                        // standerdData list throws, and the catch only logs the status code,
                        // leaving the grids as they were.
                        StandardResponse standardResponse = new Gson().fromJson(responses, StandardResponse.class);

                        // An empty list shows the no-data view but still runs the setup below,
                        // leaving all four grids empty.
                        if (standardResponse.standerdData.size() <= 0) {
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }

                        // Each RecyclerView needs its own layout manager because one instance
                        // cannot be attached to two views; every grid has three columns.
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(ActivityAllStandard.this, 3);
                        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(ActivityAllStandard.this, 3);
                        RecyclerView.LayoutManager layoutManager2 = new GridLayoutManager(ActivityAllStandard.this, 3);
                        RecyclerView.LayoutManager layoutManager3 = new GridLayoutManager(ActivityAllStandard.this, 3);
                        prathmikList.setLayoutManager(layoutManager);
                        uchaterPrathmikList.setLayoutManager(layoutManager1);
                        madhymikList.setLayoutManager(layoutManager2);
                        uchterMadhymikList.setLayoutManager(layoutManager3);

                        // Clearing first stops a repeated fetch from adding duplicate rows.
                        prathmikData.clear();
                        uchterPrathmikData.clear();
                        madhymikData.clear();
                        uchterMadhymikData.clear();

                        // Group standards by the leading number (Latin or Gujarati digits): 1-5, 6-8, 9-10, 11-12
                        for (int i = 0; i < standardResponse.standerdData.size(); i++) {
                            // Only the first whitespace-separated token decides the band, so "10
                            // Science" gives "10" and lands in madhymikData. A name with leading
                            // whitespace yields an empty first token and, like any token outside
                            // 1-12, appears in no grid.
                            String[] standardNameSplit = standardResponse.standerdData.get(i).standardname.split("\\s+");

                            // Band 1-5; tokens are compared as exact strings in Latin or Gujarati
                            // digits, so "7" and "૭" both match a band while "05" matches nothing.
                            if (standardNameSplit[0].equals("1") || standardNameSplit[0].equals("૧")
                                    || standardNameSplit[0].equals("2") || standardNameSplit[0].equals("૨")
                                    || standardNameSplit[0].equals("3") || standardNameSplit[0].equals("૩")
                                    || standardNameSplit[0].equals("4") || standardNameSplit[0].equals("૪")
                                    || standardNameSplit[0].equals("5") || standardNameSplit[0].equals("૫")) {

                                // Copies the response row's six fields into a new StandrdModal;
                                // the same copy is repeated for each band.
                                prathmikData.add(new StandrdModal(standardResponse.standerdData.get(i).mediumid, standardResponse.standerdData.get(i).standardid,
                                        standardResponse.standerdData.get(i).standardname, standardResponse.standerdData.get(i).stdamount, standardResponse.standerdData.get(i).standerdPay, standardResponse.standerdData.get(i).semesterPay));

                            } else if (standardNameSplit[0].equals("6") || standardNameSplit[0].equals("૬")
                                    || standardNameSplit[0].equals("7") || standardNameSplit[0].equals("૭")
                                    || standardNameSplit[0].equals("8") || standardNameSplit[0].equals("૮")) {

                                uchterPrathmikData.add(new StandrdModal(standardResponse.standerdData.get(i).mediumid, standardResponse.standerdData.get(i).standardid,
                                        standardResponse.standerdData.get(i).standardname, standardResponse.standerdData.get(i).stdamount, standardResponse.standerdData.get(i).standerdPay, standardResponse.standerdData.get(i).semesterPay));

                            } else if (standardNameSplit[0].equals("9") || standardNameSplit[0].equals("૯")
                                    || standardNameSplit[0].equals("10") || standardNameSplit[0].equals("૧૦")) {

                                madhymikData.add(new StandrdModal(standardResponse.standerdData.get(i).mediumid, standardResponse.standerdData.get(i).standardid,
                                        standardResponse.standerdData.get(i).standardname, standardResponse.standerdData.get(i).stdamount, standardResponse.standerdData.get(i).standerdPay, standardResponse.standerdData.get(i).semesterPay));

                            } else if (standardNameSplit[0].equals("11") || standardNameSplit[0].equals("૧૧")
                                    || standardNameSplit[0].equals("12") || standardNameSplit[0].equals("૧૨")) {

                                uchterMadhymikData.add(new StandrdModal(standardResponse.standerdData.get(i).mediumid, standardResponse.standerdData.get(i).standardid,
                                        standardResponse.standerdData.get(i).standardname, standardResponse.standerdData.get(i).stdamount, standardResponse.standerdData.get(i).standerdPay, standardResponse.standerdData.get(i).semesterPay));
                            }

                        }

                        // New adapters are built on every fetch, each wrapping the activity and
                        // one band list.
                        AllStandardAdapter allStandardAdapter = new AllStandardAdapter(ActivityAllStandard.this, prathmikData);
                        prathmikList.setAdapter(allStandardAdapter);

                        AllStandardAdapter allStandardAdapter1 = new AllStandardAdapter(ActivityAllStandard.this, uchterPrathmikData);
                        uchaterPrathmikList.setAdapter(allStandardAdapter1);

                        AllStandardAdapter allStandardAdapter2 = new AllStandardAdapter(ActivityAllStandard.this, madhymikData);
                        madhymikList.setAdapter(allStandardAdapter2);

                        AllStandardAdapter allStandardAdapter3 = new AllStandardAdapter(ActivityAllStandard.this, uchterMadhymikData);
                        uchterMadhymikList.setAdapter(allStandardAdapter3);

                    } catch (Exception e) {
                        Log.e("msg", "Api ErrorCode : " + statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On HTTP failure the no-data view is shown and the grids keep whatever they
                    // held.
                    CommonClass.dismissLoader();
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Log.e("TAG", "Something Went Wrong.");
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                }
            });
        } else {
            // Non-cancelable, so the button is the only way out. Pressing it retries the fetch
            // before dismissing this dialog, and a retry that is still offline opens a new dialog.
            final Dialog noInternetDialog = new Dialog(ActivityAllStandard.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);

            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAllStandardList();
                    noInternetDialog.dismiss();
                }
            });

            noInternetDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly with finish.
        finish();
    }


    /**
     * Inner (non-static) adapter, so its click handlers can write the activity's purchase fields
     * and start activities directly. It renders one band, showing each standard's name, price and
     * a Pay button whose label follows standerdPay.
     */
    public class AllStandardAdapter extends RecyclerView.Adapter<AllStandardAdapter.Myview> {

        Activity context;
        /**
         * Same list object the activity fills, not a copy.
         */
        List<StandrdModal> data;

        public AllStandardAdapter(Activity context, List<StandrdModal> data) {
            this.context = context;
            this.data = data;
        }

        class Myview extends RecyclerView.ViewHolder {
            TextView standardName, textAmount, btnPay;
            CardView mainContainer;

            public Myview(@NonNull View itemView) {
                super(itemView);

                standardName = itemView.findViewById(R.id.standardName);
                textAmount = itemView.findViewById(R.id.textAmount);
                mainContainer = itemView.findViewById(R.id.mainContainer);
                btnPay = itemView.findViewById(R.id.btnPay);
            }
        }

        @NonNull
        @Override
        public Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.all_standard_list, null);

            return new Myview(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull final Myview holder, final int position) {

            // Only the exact string "yes" marks a standard as purchased; any other value shows Pay
            // Now. The Pay button gets its click handler in both cases.
            if (data.get(position).getStanderdPay().equals("yes")) {
                holder.btnPay.setText("Purchased");
                holder.btnPay.setBackgroundResource(R.drawable.capsual_green);
            } else {
                holder.btnPay.setText("Pay Now");
                holder.btnPay.setBackground(context.getResources().getDrawable(R.drawable.capsual_radius));
            }

            // For example, name "5" shows "Std. 5" and amount "300" shows "[ 300 Rs. ]".
            holder.standardName.setText("Std. " + data.get(position).getStandardname());
            holder.textAmount.setText("[ " + data.get(position).getStdamount() + " Rs. ]");

            holder.btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row's purchase data goes into activity fields before payment because the
                    // payment callbacks receive only the payment id, and call_add_bill reads these
                    // fields. semesterid is always "0" from this screen.
                    amount = "" + data.get(position).getStdamount();
                    standeredid = "" + data.get(position).getStandardid();
                    semesterid = "0";
                    standardName = "" + data.get(position).getStandardname();
                    // stdamount must be a whole-rupee integer string; parseInt throws
                    // NumberFormatException on values such as "300.50" or a blank string, before
                    // checkout opens.
                    startPayment(Integer.parseInt(data.get(position).getStdamount()));
                }
            });

            holder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row tap saves the chosen standard's name and id in preferences and passes
                    // its pay flag to the details screen, whatever the purchase state.
                    Log.e("msg", "" + data.get(position).getStanderdPay());
                    Preference.putString(ActivityAllStandard.this, "selectedStandard", "" + data.get(position).getStandardname());
                    Preference.putString(ActivityAllStandard.this, "selectedStandardId", "" + data.get(position).getStandardid());
                    Intent intent = new Intent(ActivityAllStandard.this, ActivityStandardDetails.class);
                    intent.putExtra("standardPay", "" + data.get(position).getStanderdPay());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Opens Razorpay Checkout over this activity for mAmount rupees; the result arrives later
     * through onPaymentSuccess or onPaymentError.
     */
    public void startPayment(int mAmount) {

        Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "EClass");
            options.put("currency", "INR");
            // Checkout takes the amount in paise, so 300 rupees becomes "30000"; mAmount * 100
            // overflows int for amounts above 21474836.
            options.put("amount", String.valueOf(mAmount * 100));
            JSONObject preFill = new JSONObject();
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            call_add_bill(razorpayPaymentID);
            Toast.makeText(this, "Payment Success", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Constraints", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Posts the stored user, standard, semester, amount and payment id to the pay endpoint. Any
     * successful HTTP reply opens a non-cancelable confirmation dialog, while an HTTP failure is
     * only logged and the user sees nothing.
     */
    private void call_add_bill(String razorpayPaymentID) {
        if (isNetworkConnected()) {

            CommonClass.showLoader(ActivityAllStandard.this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(ActivityAllStandard.this, true);
            }
            asyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.add("userid", Preference.getString(ActivityAllStandard.this, "userId"));
            params.add("standardid", standeredid);
            params.add("semesterid", semesterid);
            params.add("amount", amount);
            params.add("payment_referencecode", razorpayPaymentID);

            asyncHttpClient.post("https://school.example/myclass/api/api_paynow.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();

                    String responses = new String(responseBody);

                    // Confirmation dialog with a transparent window background so the layout's own
                    // shape shows.
                    final Dialog dialog = new Dialog(ActivityAllStandard.this);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_payment);

                    LinearLayout btnGotIt = dialog.findViewById(R.id.btnGotIt);

                    // "Got it" saves the purchased standard as the selected one and opens details
                    // with standardPay set to "yes", without refetching the list.
                    btnGotIt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Preference.putString(ActivityAllStandard.this, "selectedStandard", "" + standardName);
                            Preference.putString(ActivityAllStandard.this, "selectedStandardId", "" + standeredid);

                            Intent intent = new Intent(ActivityAllStandard.this, ActivityStandardDetails.class);
                            intent.putExtra("standardPay", "yes");
                            startActivity(intent);

                        }
                    });

                    dialog.show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                }
            });
        } else {
            // When offline here, the dialog's button only closes it and does not call this method
            // again.
            final Dialog noInternetDialog = new Dialog(ActivityAllStandard.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);

            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noInternetDialog.dismiss();
                }
            });

            noInternetDialog.show();
        }
    }

    @SuppressLint("MissingPermission")
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(this, "Payment Error", Toast.LENGTH_SHORT).show();
    }
}
