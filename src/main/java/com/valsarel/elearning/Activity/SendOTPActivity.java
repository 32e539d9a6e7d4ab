/*
 * Decides where the app starts. A stored login goes straight to one of the two homes and closes
 * this screen. Otherwise it shows a mobile-number form that checks the input before opening the
 * OTP screen, plus a sign-up button that passes along whatever has been typed.
 */
package com.valsarel.elearning.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.UserDetails;

/**
 * The launcher. A logged-in user goes straight to the home; anyone else enters a mobile number
 * and gets the OTP screen, or goes to registration.
 */
public class SendOTPActivity extends ActivityBase {

    EditText textMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Preference.getBoolean(this, "isLogedin")) {
            // The same choice ActivityOtpVerification makes after a login.
            UserDetails userDetails = prefs.getUserDetails();
            Intent intent;
            // Compared case-insensitively, so "no" and "No" also mean demo; any other value leads
            // to the paid home.
            if (userDetails.already_paid.equalsIgnoreCase("NO"))
                intent = new Intent(this, ActivityDemoHome.class);
            else
                intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // Finished, so pressing back from the home does not land on this launcher screen.
            finish();
            return;
        }
        // The layout is set only on the not-logged-in path, since the logged-in path leaves before
        // drawing anything.
        setContentView(R.layout.activity_send_otp);
        textMobile = findViewById(R.id.textMobile);

        findViewById(R.id.btnSendOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textMobile.getText().toString().isEmpty()) {
                    textMobile.setError("Enter mobile no");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textMobile);
                } else if (textMobile.getText().length() < 10) {
                    textMobile.setError("Enter valid number");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textMobile);
                } else {
                    // The OTP screen adds the +91 itself.
                    Intent intent = new Intent(SendOTPActivity.this, ActivityOtpVerification.class);
                    intent.putExtra("mobileNo", textMobile.getText().toString());
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendOTPActivity.this, SignUpActivity.class);
                // Passes the field as typed, even when it is empty, since sign-up does not go
                // through the checks above.
                intent.putExtra("mobileNo", textMobile.getText().toString());
                startActivity(intent);
            }
        });
    }
}
