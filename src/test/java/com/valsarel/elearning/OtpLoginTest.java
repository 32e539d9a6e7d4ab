/*
 * Tests of OTP login from the launcher screen. otpScreen types a number, asks for a code and waits
 * until sentCode reports one. The tests then enter a wrong and a right code and use an unknown
 * number. They also check the launcher's number validation and that a logged-in user relaunching
 * skips straight to the demo home.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.valsarel.elearning.Activity.ActivityDemoHome;
import com.valsarel.elearning.Activity.ActivityOtpVerification;
import com.valsarel.elearning.Activity.SendOTPActivity;
import com.valsarel.elearning.Activity.SignUpActivity;

import org.junit.Test;

/** Log in with OTP (its mismatch, unknown-number and number checks) and stay logged in. */
public class OtpLoginTest extends AppTest {

    @Test
    public void wrongCodeShowsMismatchAndSentCodeThenLogsIn() throws Exception {
        String contact = newUser();
        ActivityOtpVerification otp = otpScreen(contact);
        EditText pin = otp.findViewById(R.id.pinView);
        String code = sentCode();
        // Picks a code that surely differs from the sent one: "111111" if the sent code is
        // "000000", otherwise "000000".
        pin.setText(code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> RegisterTest.dialogWith("OTP Mismatched") != null);
        // A mismatch starts no screen, and Try again closes the dialog and clears the entered pin.
        assertNull(shadowOf(otp).getNextStartedActivity());
        RegisterTest.dialogWith("OTP Mismatched").findViewById(R.id.btnTryagin).performClick();
        assertNull(RegisterTest.dialogWith("OTP Mismatched"));
        assertEquals("", pin.getText().toString());

        pin.setText(code);
        otp.findViewById(R.id.btnVerify).performClick();
        // Verification is asynchronous; peekNextStartedActivity waits without removing the intent,
        // so next can still read it.
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        next(otp, ActivityDemoHome.class);
    }

    @Test
    public void unknownNumberOpensSignUpWithTheNumber() {
        String contact = RegisterTest.unknownNumber();
        ActivityOtpVerification otp = otpScreen(contact);
        ((EditText) otp.findViewById(R.id.pinView)).setText(sentCode());
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        // An unknown number passes the code check but opens sign-up with the number prefilled.
        SignUpActivity signUp = next(otp, SignUpActivity.class);
        assertEquals(contact, ((EditText) signUp.findViewById(R.id.textMobile)).getText().toString());
    }

    @Test
    public void launcherRefusesEmptyAndShortNumbers() {
        SendOTPActivity launcher = start(SendOTPActivity.class, null);
        EditText mobile = launcher.findViewById(R.id.textMobile);
        launcher.findViewById(R.id.btnSendOtp).performClick();
        // An empty field gives "Enter mobile no"; a nine-digit number gives "Enter valid number",
        // and neither starts a screen.
        assertEquals("Enter mobile no", String.valueOf(mobile.getError()));
        mobile.setText("987650000");
        launcher.findViewById(R.id.btnSendOtp).performClick();
        assertEquals("Enter valid number", String.valueOf(mobile.getError()));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void launcherAfterLoginGoesStraightToHome() throws Exception {
        // The login state persists, so a new launcher finishes itself and opens the demo home
        // directly.
        login(newUser());
        SendOTPActivity launcher = start(SendOTPActivity.class, null);
        assertTrue(launcher.isFinishing());
        Activity again = next(launcher, ActivityDemoHome.class);
        waitFor(() -> texts(again).contains("Mathematics"));
    }

    private static ActivityOtpVerification otpScreen(String contact) {
        SendOTPActivity launcher = start(SendOTPActivity.class, null);
        ((EditText) launcher.findViewById(R.id.textMobile)).setText(contact);
        launcher.findViewById(R.id.btnSendOtp).performClick();
        ActivityOtpVerification otp = next(launcher, ActivityOtpVerification.class);
        waitFor(() -> sentCode() != null);
        // Runs UI work still queued on the main looper before the caller types a code.
        shadowOf(Looper.getMainLooper()).idle();
        return otp;
    }
}
