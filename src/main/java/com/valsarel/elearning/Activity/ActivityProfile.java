/*
 * Shows the signed-in user's profile, fetched from the server by the userId saved in preferences.
 * getDetails posts the request and response_Porfile fills the text fields and loads the photo; it
 * runs on create and again on onRestart. With no connection it shows a dialog that cannot be
 * cancelled, and its button runs getDetails again. The HTTP client is the inherited
 * asyncHttpClient field, replaced on each request.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ProfileResponse;

import cz.msebera.android.httpclient.Header;

public class ActivityProfile extends ActivityBase {
    /**
     * userName and user_name both show the full name.
     */
    TextView userName, user_name, userEmail, user_mobile, user_dob, standardname, gender, religion, address, updateprofile;
    ImageView profileImage, btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        userName = findViewById(R.id.userName);
        user_name = findViewById(R.id.user_name);
        profileImage = findViewById(R.id.profileImage);
        userEmail = findViewById(R.id.userEmail);
        user_mobile = findViewById(R.id.user_mobile);
        standardname = findViewById(R.id.standardname);
        user_dob = findViewById(R.id.user_dob);
        gender = findViewById(R.id.gender);
        religion = findViewById(R.id.religion);
        address = findViewById(R.id.address);
        updateprofile = findViewById(R.id.updateprofile);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        updateprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityProfile.this, EditProfileActivity.class);
                startActivity(intent);
            }
        });
        getDetails();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the edit screen shows the saved changes.
        getDetails();
    }

    private void getDetails() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Cancelling this screen's earlier requests first keeps an older response from
            // overwriting a newer one when getDetails runs again from onRestart or the retry
            // button.
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("userid", Preference.getString(ActivityProfile.this, "userId"));
            asyncHttpClient.post("https://school.example/myclass/api/api_view_profile.php", params, new response_Porfile());
        } else {
            final Dialog noInternetDialog = new Dialog(ActivityProfile.this);
            // Not cancellable, so the retry button is the only way out of the dialog.
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If still offline, getDetails opens a fresh dialog before this one is
                    // dismissed, so one dialog stays on screen.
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
        // A null active network means no connection; otherwise the network must also report
        // connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    class response_Porfile extends AsyncHttpResponseHandler {
        /**
         * Turns the JSON body into ProfileResponse and copies each field as text; a missing field
         * shows as "null", and a contact of "12345" shows as "+91 - 12345".
         */
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            CommonClass.dismissLoader();
            // Decoded with the platform's default charset.
            String responseString = new String(response);
            try {
                ProfileResponse profile = new Gson().fromJson(responseString, ProfileResponse.class);
                userName.setText("" + profile.fullname);
                user_name.setText("" + profile.fullname);
                userEmail.setText("" + profile.emailid);
                user_mobile.setText("+91 - " + profile.contact);
                user_dob.setText("" + profile.dob);
                gender.setText("" + profile.SEX);
                religion.setText("" + profile.religion);
                address.setText("" + profile.address);
                // The standard name comes from preferences, not from this response.
                standardname.setText(Preference.getString(ActivityProfile.this, "user_std_name"));
                // The photo value is a path relative to the site, appended to its base address.
                Glide.with(ActivityProfile.this)
                        .load("https://school.example/myclass/" + profile.photo)
                        .into(profileImage);
            } catch (Exception e) {
                e.printStackTrace();
                // The loader was already dismissed at the start of onSuccess, so this second call
                // repeats it.
                CommonClass.dismissLoader();
                Log.e("TAG", "Something Went Wrong.");
                Toast.makeText(ActivityProfile.this, "Something Went Wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A failed request only logs the status code and hides the loader; the fields keep
         * whatever they showed before and the user sees no message.
         */
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            Log.e("msg", "Api ErrorCode : " + statusCode);
            CommonClass.dismissLoader();
        }
    }
}
