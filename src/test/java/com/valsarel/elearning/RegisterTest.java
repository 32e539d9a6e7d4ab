/*
 * Drives the sign-up screen from the launcher with Robolectric and checks both the screen and the
 * server it talks to. Each test opens sign-up through SendOTPActivity and fills the form with
 * fillForm. In that form each spinner's entries load only after the previous spinner is chosen.
 * The test then taps register and reads the outcome from started activities, shown dialogs, field
 * errors or a direct post to the login API. choose and pickDate idle the main looper, so queued UI
 * work runs before the next step reads the screen.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsarel.elearning.Activity.ActivityOtpVerification;
import com.valsarel.elearning.Activity.SendOTPActivity;
import com.valsarel.elearning.Activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

/** Registering, and the no-internet dialog of the sign-up screen. */
public class RegisterTest extends AppTest {

    @Test
    public void registerStoresUserAndOpensOtpScreen() throws Exception {
        // A fresh number makes this a new registration, so the login lookup below can only find
        // what this run stored.
        String contact = unknownNumber();
        SignUpActivity signUp = openSignUp(contact);
        fillForm(signUp, "Asha Mehta");
        // pickDate was given month 4, which DatePicker counts from zero, so the field shows May:
        // 20-05-2010.
        assertEquals("20-05-2010", ((TextView) signUp.findViewById(R.id.textDob)).getText().toString());
        signUp.findViewById(R.id.btnReigster).performClick();
        // Registration replies asynchronously, so the test polls until some activity has been
        // started before asking for the OTP screen.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        ActivityOtpVerification otp = next(signUp, ActivityOtpVerification.class);
        assertTrue(texts(otp).contains("+91 - " + contact));

        // The login API, queried by contact, returns the stored record as text. The date comes
        // back as 2010-05-20, reordered from the form's 20-05-2010. The gender chosen at spinner
        // position 1 is expected as MALE.
        String stored = post("api_login.php", "contact", contact);
        for (String field : new String[]{"\"fullname\":\"Asha Mehta\"", "\"emailid\":\"asha@school.example\"",
                "\"dob\":\"2010-05-20\"", "\"SEX\":\"MALE\"", "\"schoolid\":\"1\"", "\"mediumid\":\"11\"",
                "\"standardid\":\"110\"", "\"courseid\":\"202\"", "\"divisionid\":\"303\"", "\"already_paid\":\"NO\""}) {
            // The stored text goes into the message, so a failed match shows what the server
            // returned.
            assertTrue(field + " in " + stored, stored.contains(field));
        }
    }

    @Test
    public void signUpRefusesIncompleteForm() throws Exception {
        // Validation reports one error per tap, in the order name, mobile, email, division. Each
        // step fixes the last fault to reach the next one.
        String contact = unknownNumber();
        SignUpActivity signUp = openSignUp(contact);
        fillForm(signUp, "");
        EditText name = signUp.findViewById(R.id.textFullName);
        signUp.findViewById(R.id.btnReigster).performClick();
        assertEquals("Enter full name", String.valueOf(name.getError()));

        name.setText("Asha Mehta");
        EditText mobile = signUp.findViewById(R.id.textMobile);
        // Nine digits, one short of the ten-digit number, must be refused.
        mobile.setText(contact.substring(0, 9));
        signUp.findViewById(R.id.btnReigster).performClick();
        assertEquals("Enter valid number", String.valueOf(mobile.getError()));

        mobile.setText(contact);
        EditText email = signUp.findViewById(R.id.textEmail);
        email.setText("asha.school.example");
        signUp.findViewById(R.id.btnReigster).performClick();
        assertEquals("Enter valid email address", String.valueOf(email.getError()));

        // Upper case, dots and a hyphen in the domain must pass, so the next error is the
        // division's.
        email.setText("A.b@Mail.School-1.example");
        // fillForm only accepts a position above 0, so position 0 is not a loaded division and
        // choosing it leaves no division.
        choose(signUp.findViewById(R.id.spinnerDivision), 0);
        signUp.findViewById(R.id.btnReigster).performClick();
        Spinner division = signUp.findViewById(R.id.spinnerDivision);
        // The division error sits on the spinner's selected row view, which choose's layout pass
        // created.
        assertEquals("Select Division", String.valueOf(((TextView) division.getSelectedView()).getError()));

        // Work queued by the last tap runs first, so the checks below see whether a screen was
        // started or a record stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(signUp).getNextStartedActivity());
        // The server has no user for this contact, so nothing was registered.
        assertTrue(post("api_login.php", "contact", contact).contains("Failure"));
    }

    @Test
    public void refusedRegistrationClosesTheLoader() throws Exception {
        SignUpActivity signUp = openSignUp(unknownNumber());
        // A blank but non-empty name passes the form's check, so the request is sent and the
        // server refuses it.
        fillForm(signUp, " ");
        Thread.sleep(500); // the cascade's last replies arrive, so only the registration's can close the loader
        shadowOf(android.os.Looper.getMainLooper()).idle();
        signUp.findViewById(R.id.btnReigster).performClick();
        // The loader shows as soon as the request goes out. It must close when the refusal
        // arrives, with no screen started.
        assertTrue(dialogWith("Please wait") != null);
        waitFor(() -> dialogWith("Please wait") == null);
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void knownNumberShowsAlreadyRegistered() throws Exception {
        // This number belongs to an existing user whose stored name is Riya Patel.
        SignUpActivity signUp = openSignUp("9876500001");
        fillForm(signUp, "Riya Again");
        signUp.findViewById(R.id.btnReigster).performClick();
        waitFor(() -> dialogWith("already registered") != null);
        // The dialog's login button only closes it: no screen opens, and the stored name stays
        // Riya Patel rather than Riya Again.
        dialogWith("already registered").findViewById(R.id.btnLogin).performClick();
        assertNull(dialogWith("already registered"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertTrue(post("api_login.php", "contact", "9876500001").contains("\"fullname\":\"Riya Patel\""));
    }

    @Test
    public void signUpOfflineShowsNoInternetAndRetryLoadsSchools() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection, so no schools load.
        shadowOf(cm).setActiveNetworkInfo(null);
        SignUpActivity signUp = openSignUpFromLauncher("");
        Dialog offline = dialogWith("No Internet Connection");
        assertTrue(offline != null);
        Spinner school = signUp.findViewById(R.id.spinnerSchool);
        assertEquals(0, school.getCount());

        // Back online, the connect-now button retries, and the school list fills with three
        // entries, the named school at position 1.
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.btnConnectNow).performClick();
        waitFor(() -> school.getCount() == 3);
        assertNull(dialogWith("No Internet Connection"));
        assertEquals("Green Valley School", school.getItemAtPosition(1).toString());
    }

    /** A number no user has. */
    static String unknownNumber() {
        // Always ten digits: a 6 followed by the random value zero-padded to nine, e.g. 42 gives
        // 6000000042.
        return String.format("6%09d", new Random().nextInt(1000000000));
    }

    private static SignUpActivity openSignUpFromLauncher(String contact) {
        SendOTPActivity launcher = start(SendOTPActivity.class, null);
        ((EditText) launcher.findViewById(R.id.textMobile)).setText(contact);
        launcher.findViewById(R.id.btnSignUp).performClick();
        return next(launcher, SignUpActivity.class);
    }

    private static SignUpActivity openSignUp(String contact) {
        SignUpActivity signUp = openSignUpFromLauncher(contact);
        // The number typed on the launcher must arrive in sign-up's mobile field.
        assertEquals(contact, ((EditText) signUp.findViewById(R.id.textMobile)).getText().toString());
        return signUp;
    }

    /** Fills the form as a user does: texts, the date picker, then school → medium → standard → course → division. */
    private static void fillForm(SignUpActivity signUp, String name) {
        ((EditText) signUp.findViewById(R.id.textFullName)).setText(name);
        ((EditText) signUp.findViewById(R.id.textEmail)).setText("asha@school.example");
        pickDate(signUp.findViewById(R.id.textDob), 2010, 4, 20);
        choose(signUp.findViewById(R.id.spinnerGender), 1);
        int[] cascade = {R.id.spinnerSchool, R.id.spinnerMedium, R.id.spinnerStandard, R.id.spinnerCourse, R.id.spinnerDivision};
        String[] picks = {"Green Valley School", "English Medium", "10 English", "Board Booster", "Division A"};
        for (int i = 0; i < cascade.length; i++) {
            Spinner spinner = signUp.findViewById(cascade[i]);
            String pick = picks[i];
            // Each spinner's entries arrive only after the previous choice. The loop waits until
            // the wanted entry sits at a position above 0 before choosing it.
            waitFor(() -> position(spinner, pick) > 0);
            choose(spinner, position(spinner, pick));
        }
    }

    /** Taps the date field, turns the picker's spinners to the date and presses OK. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The tap on the field opens the date dialog, taken as the latest shown dialog.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the posted work from OK finish before the field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        }
        // -1 means no item's text matches, which keeps fillForm's wait going.
        return -1;
    }

    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // setSelection alone leaves no selected row view. Measuring and laying out the spinner
        // creates that view, and idling runs the posted selection callback, which is what lets the
        // next spinner of the form load.
        spinner.measure(0, 0);
        spinner.layout(0, 0, 400, 60);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first through the view tree; the first match wins, and null means none was found.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so null means the dialog with that text is closed
            // or never opened.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }
}
