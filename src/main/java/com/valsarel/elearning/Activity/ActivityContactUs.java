/*
 * Shows the school's contact number, email and address, fetched from the contact API. onCreate
 * binds the three text views and the back button, then calls getDetails. getDetails posts the
 * saved "schoolId" preference. The inner handler response_Contactus parses the reply with Gson and
 * writes the three fields into those views. Offline, a dialog the user cannot dismiss offers a
 * button that calls getDetails again. After a failure the views keep the text the layout gave
 * them, and only the loader is closed.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Helper.ApplicationPrefs;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ContactusResponse;

import cz.msebera.android.httpclient.Header;

public class ActivityContactUs extends AppCompatActivity{

    ImageView btnBack;
    TextView conactMobileNo, contactEmail, contactAddress;
    AsyncHttpClient asyncHttpClient;
    public ApplicationPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        btnBack = findViewById(R.id.btnBack);
        conactMobileNo = findViewById(R.id.conactMobileNo);
        contactEmail = findViewById(R.id.contactEmail);
        contactAddress = findViewById(R.id.contactAddress);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getDetails();
    }

    private void getDetails() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Cancels requests the previous client tied to this context, interrupting running
            // ones, before a new client replaces it.
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this,true);
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The school id is read from the Preference store under the key "schoolId"; what is
            // sent when none is saved depends on Preference.getString.
            params.put("school_id", Preference.getString(ActivityContactUs.this,"schoolId"));
            // response_Contactus is an inner class, so its callbacks can write to this activity's
            // text views directly.
            asyncHttpClient.post("https://elearning.example/myclass/api/api_contactus.php", params, new response_Contactus());
        } else {
            final Dialog noInternetDialog = new Dialog(ActivityContactUs.this);
            // Not cancelable, so only the try-again button closes it.
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);

            final LinearLayout btnTryAgain = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getDetails runs before dismiss; if the device is still offline, a new dialog
                    // is shown first.
                    getDetails();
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

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no default network. The null check guards the isConnected call.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Handles the contact API reply. As a non-static inner class it holds a reference to the
     * activity while the request is pending.
     */
    class response_Contactus extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The loader is closed first; the catch below calls dismissLoader again after a parse
            // error.
            CommonClass.dismissLoader();
            String responseString = new String(responseBody);
            try {
                Gson gson = new Gson();
                ContactusResponse response = gson.fromJson(responseString, ContactusResponse.class);

                // A fixed "+91 - " prefix goes before the number. Because of string concatenation,
                // a field that Gson leaves null shows as the text "null".
                conactMobileNo.setText("+91 - "+response.contactno);
                contactEmail.setText(""+response.contactemail);
                contactAddress.setText(""+response.contactaddress);

            } catch(Exception e) {
                // On a parse error the three views keep whatever text the layout gave them.
                e.printStackTrace();
                CommonClass.dismissLoader();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure only the status is logged and the loader closed; the contact views are
            // left unchanged.
            Log.e("msg", "Api ErrorCode : " + statusCode);
            CommonClass.dismissLoader();
        }
    }
}
