/*
 * Verifies a phone number with a Firebase SMS code and then logs the user in against the app's own
 * server. onCreate reads the number from the intent, adds the +91 prefix and starts verification
 * at once. mCallbacks keeps the verification id and resend token from onCodeSent, and on automatic
 * completion it either fills the pin and verifies or signs in with the credential directly.
 * Firebase sign-in can start from the verify button or from that callback; when it succeeds,
 * getUserDetails posts the number without its prefix. response_Login then parses the reply and
 * afterGettingDataProcess stores preferences and opens the demo home, the home or the sign-up
 * screen.
 */
package com.valsarel.elearning.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.chaos.view.PinView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.UserDetails;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.TimeUnit;

public class ActivityOtpVerification extends ActivityBase {

    LinearLayout btnVerify, btnBack;
    TextView btnResendOtp, setNumber;
    /**
     * Holds the pin text only while it has exactly six characters, and is empty otherwise; the
     * verify button decides on its length, not on the view's text.
     */
    String user_otp = "";
    PinView otp_view;
    Intent data;
    /**
     * Number with the +91 prefix, used for both the first send and the resend to Firebase.
     */
    String mobile_no;
    AsyncHttpClient asyncHttpClient;
    /**
     * Number as passed in the intent, without prefix; sent to the server as "contact" and
     * forwarded to sign-up.
     */
    String mobileNoWithout91;
    private Dialog userFound;
    private FirebaseAuth firebaseAuth;
    /**
     * Set by onCodeSent and overwritten on every send or resend, so verifyVerificationCode always
     * pairs the typed code with the newest id.
     */
    private String verificationId;
    /**
     * Also filled in onCodeSent; until the first code has been sent it is still null when the
     * resend button passes it on.
     */
    private PhoneAuthProvider.ForceResendingToken resendingToken;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        firebaseAuth = FirebaseAuth.getInstance();
        otp_view = findViewById(R.id.pinView);
        btnBack = findViewById(R.id.btnBack);
        otp_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At six characters the keyboard is hidden through the focused view's window
                // token, or through a fresh View when nothing has focus, and the pin is cached.
                if (s.length() == 6) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view == null) {
                        view = new View(ActivityOtpVerification.this);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    user_otp = otp_view.getText().toString();
                } else {
                    user_otp = "";
                }
            }
        });
        btnVerify = findViewById(R.id.btnVerify);
        btnResendOtp = findViewById(R.id.btnResendOtp);
        setNumber = findViewById(R.id.setNumber);
        data = getIntent();
        userid = data.getStringExtra("userid");

        setNumber.setText("Enter the OTP send to +91 - " + data.getStringExtra("mobileNo"));
        mobile_no = "+91" + data.getStringExtra("mobileNo");
        mobileNoWithout91 = data.getStringExtra("mobileNo");
        // Verification starts as soon as the screen is created, so a code is requested without any
        // user action.
        sendVerificationCode(mobile_no);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Six typed digits, e.g. "123456", go to verification; five or fewer leave
                // user_otp empty and only shake the pin view.
                if (user_otp.length() != 6) {
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(otp_view);
                } else {
                    // Without a connection, the code is not checked; a non-cancelable dialog is
                    // shown instead, and its button only dismisses it.
                    if (isNetworkConnected()) {
                        verifyVerificationCode(otp_view.getText().toString());
                    } else {
                        Dialog noInternetDialog = new Dialog(ActivityOtpVerification.this);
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
            }
        });
        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ActivityOtpVerification.this, "Please wait for a While for New OTP...", Toast.LENGTH_SHORT).show();
                // Reuses the callbacks and the token stored by onCodeSent, so a new onCodeSent
                // replaces verificationId and the token again.
                resendVerificationCode(mobile_no, resendingToken);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled by starting SendOTPActivity; the same happens from onBackPressed
                // below.
                Intent intent = new Intent(ActivityOtpVerification.this, SendOTPActivity.class);
                startActivity(intent);
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ActivityOtpVerification.this, SendOTPActivity.class));
    }

    /**
     * Shared by sendVerificationCode and resendVerificationCode, so both requests update the same
     * verificationId and resendingToken fields.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

                    // Firebase gives a null SMS code when the number is verified without one; in
                    // that case the credential is signed in as it is.
                    String otp = phoneAuthCredential.getSmsCode();
                    Log.d("FIREBASE_AUTH", "Code verify_CODE=====>>>> received");
                    Log.d("FIREBASE_AUTH", "Code verify_ID=====>>>>" + verificationId);
                    if (otp != null) {
                        // Setting the text runs the watcher, which caches the code and hides the
                        // keyboard once it has six characters.
                        otp_view.setText(otp);
                        verifyVerificationCode(otp);
                    } else {
                        signInWithPhoneAuthCredential(phoneAuthCredential);
                    }
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // A failed request only shows the message; verificationId keeps its earlier
                    // value.
                    Log.e(getClass().getSimpleName(), e.getMessage());
                    Toast.makeText(ActivityOtpVerification.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("FIREBASE_AUTH_CODE", "=====>>>> CODE FAILED");

                }

                @Override
                public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(s, forceResendingToken);
                    Log.d("FIREBASE_AUTH_CODE", "=====>>>> CODE SENT");
                    verificationId = s;
                    resendingToken = forceResendingToken;
                }
            };

    private void sendVerificationCode(String mobile) {
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(firebaseAuth)
                .setPhoneNumber(mobile)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(mCallbacks)
                .build();

        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(firebaseAuth)
                .setPhoneNumber(phoneNumber)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(mCallbacks)
                .setForceResendingToken(token)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    private void verifyVerificationCode(String otp) {

        Log.d("FIREBASE_AUTH_VERI", "Code verify_CODE=====>>>> entered");
        Log.d("FIREBASE_AUTH_VERI", "Code verify_ID=====>>>>" + verificationId);

        // Building the credential does not check the code; the check happens in
        // signInWithPhoneAuthCredential.
        PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, otp);
        signInWithPhoneAuthCredential(phoneAuthCredential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        firebaseAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Success moves on to the server login; any failure, such as a wrong code,
                        // shows the mismatch dialog.
                        if (task.isSuccessful()) {

                            getUserDetails();

                        } else {
                            final Dialog dialog_missmatch = new Dialog(ActivityOtpVerification.this);
                            dialog_missmatch.setContentView(R.layout.dialog_otpmismatched);
                            dialog_missmatch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            LinearLayout btnTryagin = dialog_missmatch.findViewById(R.id.btnTryagin);
                            dialog_missmatch.setCancelable(false);
                            btnTryagin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_missmatch.dismiss();
                                    // Clearing the pin runs the watcher, which resets user_otp to
                                    // empty so the verify button shakes until six new digits are
                                    // typed.
                                    otp_view.setText(null);
                                    otp_view.clearFocus();
                                }
                            });
                            dialog_missmatch.show();
                        }
                    }
                });
    }

    private void getUserDetails() {
        // Non-cancelable progress dialog; it is dismissed in every outcome of response_Login and
        // in afterGettingDataProcess.
        userFound = new Dialog(ActivityOtpVerification.this);
        userFound.setCancelable(false);
        userFound.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        userFound.setContentView(R.layout.dialog_userfound);
        userFound.show();

        if (asyncHttpClient != null) {
            // A previous client is asked to cancel its requests before a new one replaces it.
            asyncHttpClient.cancelRequests(ActivityOtpVerification.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("contact", mobileNoWithout91);
        // prefs comes from ActivityBase; the stored FCM token goes along with the login.
        params.put("fcm_token", prefs.getFCMToken());
        LogUtil.debug("Login Params : : : : : " + params.toString());
        asyncHttpClient.post("https://learn.example/myclass/api/api_login.php", params, new response_Login());
    }

    /**
     * Parses the body with Gson into UserDetails; any exception during parsing or during
     * afterGettingDataProcess dismisses the dialog and shows a generic toast.
     */
    class response_Login extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            LogUtil.debug("Login Response : : " + response);
            Gson gson = new Gson();
            try {
                UserDetails userDetails = gson.fromJson(response, UserDetails.class);
                afterGettingDataProcess(userDetails);
            } catch (Exception ex) {
                ex.printStackTrace();
                userFound.dismiss();
                Toast.makeText(ActivityOtpVerification.this, "Something Went Wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.debug("msgApi ErrorCode : " + statusCode);
            userFound.dismiss();
            Toast.makeText(ActivityOtpVerification.this, "Something Went Wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    private void afterGettingDataProcess(UserDetails signupResponse) {
        userFound.dismiss();
        // Only an exact, case-sensitive "Success" counts as a known user; any other value sends
        // the user to sign-up with the number.
        if (signupResponse.response.equals("Success")) {
            //on sucess

            Preference.putBoolean(this, "isLogedin", true);
            // The empty-string prefix turns each field into its string form before it is stored.
            Preference.putString(this, "userId", "" + signupResponse.userid);
            Preference.putString(this, "schoolId", "" + signupResponse.schoolid);
            Preference.putString(this, "divisionid", "" + signupResponse.divisionid);
            Preference.putString(this, "courseid", "" + signupResponse.courseid);
            Preference.putString(this, "selectedStandardId", "kainahi");

            // The same data is also kept on the prefs object, which other screens can read.
            prefs.setUserId(signupResponse.userid);
            prefs.setUserDetails(signupResponse);

            Intent intent;

            // "NO" in any case, e.g. "no", opens the demo home; any other value opens the full
            // home.
            if (signupResponse.already_paid.equalsIgnoreCase("NO"))
                intent = new Intent(this, ActivityDemoHome.class);
            else
                intent = new Intent(this, HomeActivity.class);

            startActivity(intent);

        } else {
            //on fail
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("mobileNo", "" + mobileNoWithout91);
            startActivity(intent);
        }


    }

}
