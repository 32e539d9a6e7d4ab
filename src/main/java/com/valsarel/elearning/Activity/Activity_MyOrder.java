/*
 * Lists the orders for the user id saved in Preference as a three-column grid. onCreate wires the
 * back button and calls getMyOrderDetails. That method posts the stored id as userid, parses the
 * JSON reply into a MyOrderResponse and binds its allOrderData to an OrderAdapter. Unlike the
 * screens above, it reads no Intent extras and shows no ad. An empty list, a parse error or a
 * failed request each reveal the no-data view, and when offline a dialog that cannot be cancelled
 * retries the load.
 */
package com.valsarel.elearning.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.OrderAdapter;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.MyOrderResponse;

import cz.msebera.android.httpclient.Header;

public class Activity_MyOrder extends AppCompatActivity {
    RecyclerView orderList;
    ImageView btnBack;
    /**
     * Client of the most recent request; it is replaced on each call after the previous one is
     * cancelled.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__my_order);

        orderList=findViewById(R.id.orderList);
        btnBack=findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getMyOrderDetails();

    }

    /**
     * Online it shows the loader and sends the request, and every callback path dismisses the
     * loader; offline it only shows the retry dialog.
     */
    private void getMyOrderDetails() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                // Cancelling with interruption stops an earlier request from also delivering
                // orders after a retry.
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            // The id comes from the value stored under the preference key "userId" and is sent as
            // "userid".
            params.put("userid", Preference.getString(this, "userId"));
            asyncHttpClient.post("https://elearning.example/myclass/api/api_myorder.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    // Decoded with the platform default charset; a null result from an empty body
                    // throws on the size check and is handled by the catch.
                    String result = new String(responseBody);
                    try {
                        Gson gson = new Gson();
                        MyOrderResponse response = gson.fromJson(result, MyOrderResponse.class);

                        // The empty check runs before the adapter is set, so an empty order list
                        // still gets an adapter while the no-data view is shown.
                        if (response.allOrderData.size()<=0){
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }

                        // Three columns, so for example seven orders fill two full rows and one
                        // item on the third.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(Activity_MyOrder.this, 3);
                        orderList.setLayoutManager(gridLayoutManager);
                        OrderAdapter adapter = new OrderAdapter(Activity_MyOrder.this, response.allOrderData);
                        orderList.setAdapter(adapter);

                    } catch (Exception e) {
                        // Catches parse errors and a missing order list, logging the trace plus a
                        // generic message.
                        e.printStackTrace();
                        CommonClass.dismissLoader();

                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        Log.e("TAG", "Something Went Wrong.");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Logs the HTTP status and leaves the grid without an adapter behind the
                    // no-data view.
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                    CommonClass.dismissLoader();
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Log.e("TAG", "Something Went Wrong.");
                }
            });
        } else {
            final Dialog dialog = new Dialog(Activity_MyOrder.this);
            // Cancelling is off, so the user can only leave the dialog through the connect button.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the load again before dismissing, and if the device is still offline a
                    // new dialog replaces this one.
                    getMyOrderDetails();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null from getActiveNetworkInfo, which the first check handles
        // before isConnected is called.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

}
