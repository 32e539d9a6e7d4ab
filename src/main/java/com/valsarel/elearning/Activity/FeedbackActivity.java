/*
 * Lets a signed-in user send a query-type feedback message to the school server. onCreate fills
 * name, mobile and email from the stored user details. A tap on the add button runs validate
 * first, and only a fully valid form reaches processToAddFeedback. processToAddFeedback posts the
 * form with the user and school ids and closes the screen when the server answers with success.
 * Both network steps share the asyncHttpClient field from ActivityBase with the loader shown by
 * CommonClass.
 */
package com.valsarel.elearning.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.UserDetails;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

public class FeedbackActivity extends ActivityBase implements View.OnClickListener {
    private EditText editTextFullName, editTextMobile, editTextEmail, editTextMessage;
    /**
     * Holds the regex text of the platform email pattern; String.matches needs the whole trimmed
     * input to match, not just a part of it.
     */
    private final String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        editTextFullName = findViewById(R.id.editTextFullName);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextMessage = findViewById(R.id.editTextMessage);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.textViewAdd).setOnClickListener(this);

        // Prefilled values can still be edited, and whatever is in the fields at submit time is
        // sent, not the stored profile.
        UserDetails userDetails = prefs.getUserDetails();
        editTextFullName.setText(userDetails.fullname);
        editTextMobile.setText(userDetails.contact);
        editTextEmail.setText(userDetails.emailid);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (view.getId() == R.id.textViewAdd) {
            if (validate()) {
                processToAddFeedback();
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    private void processToAddFeedback() {
        // When offline the method returns without showing the loader, sending anything or telling
        // the user.
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Cancels any request still running for this activity before a new client replaces the
            // field, so a double tap does not leave two posts in flight.
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", prefs.getUserId());
            params.put("school_id", prefs.getUserDetails().schoolid);
            params.put("type", "Query");
            params.put("name", editTextFullName.getText().toString());
            params.put("emailid", editTextEmail.getText().toString());
            params.put("mobile", editTextMobile.getText().toString());
            // Name, email and mobile are sent exactly as typed, without trimming, even though the
            // email check trims its copy.
            params.put("message", editTextMessage.getText().toString());
            LogUtil.debug("Add Feedback Params : : : : : " + params.toString());
            asyncHttpClient.post("https://school-portal.example/myclass/api/api_feedback.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Add Feedback Response : : : : " + response);
                    // Closes the screen on any success status without reading the response body,
                    // so the server's reply text never affects the flow.
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the loader goes away but the screen and its inputs stay, letting
                    // the user tap add again.
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                }
            });
        }
    }

    /**
     * Checks fields top to bottom and stops at the first problem, so only one field shows an error
     * and shakes at a time; true only if every check passes.
     */
    private boolean validate() {
        boolean isValidate = false;
        if (editTextFullName.getText().toString().isEmpty()) {
            editTextFullName.setError("Enter full name");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextFullName);
        } else if (editTextMobile.getText().toString().isEmpty()) {
            editTextMobile.setError("Enter Mobile");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextMobile);
        } else if (editTextMobile.getText().length() < 10) {
            editTextMobile.setError("Enter valid number");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextMobile);
        } else if (editTextEmail.getText().toString().isEmpty()) {
            editTextEmail.setError("Enter Email");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextEmail);
        } else if (!editTextEmail.getText().toString().trim().matches(emailPattern)) {
            editTextEmail.setError("Enter Valid Email");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextEmail);
        } else if (editTextMessage.getText().toString().isEmpty()) {
            editTextMessage.setError("Enter message");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextMessage);
        } else {
            isValidate = true;
        }

        return isValidate;
    }
}
