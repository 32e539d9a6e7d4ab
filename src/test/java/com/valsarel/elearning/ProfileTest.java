/*
 * Profile tests for a new user: viewing the record, editing and saving it, refusing an empty name,
 * and the no-internet dialog. openProfile taps the home's Profile entry and builds the started
 * screen through an ActivityController. Keeping the controller lets a test stop the profile while
 * it edits and restart it afterwards, so the profile reloads from the backend. Saved edits are
 * read back both from the login API's JSON and from the profile screen.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsarel.elearning.Activity.ActivityProfile;
import com.valsarel.elearning.Activity.EditProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile, editing it, and the profile's no-internet dialog. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsTheUsersRecordAndStandard() throws Exception {
        String contact = newUser();
        ActivityProfile profile = openProfile(login(contact)).get();
        waitFor(() -> texts(profile).contains("test@school.example"));
        String shown = texts(profile);
        assertTrue(shown, shown.contains("Test Student\n"));
        // The contact is shown after a "+91 - " prefix.
        assertTrue(shown, shown.contains("+91 - " + contact + "\n"));
        assertTrue(shown, shown.contains("01-01-2010\n"));
        assertTrue(shown, shown.contains("Female\n"));
        assertEquals("Std. 10 English", ((TextView) profile.findViewById(R.id.standardname)).getText().toString());
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        String contact = newUser();
        ActivityController<ActivityProfile> profile = openProfile(login(contact));
        waitFor(() -> texts(profile.get()).contains("Test Student\n"));
        profile.get().findViewById(R.id.updateprofile).performClick();
        EditProfileActivity edit = next(profile.get(), EditProfileActivity.class);
        // The profile is paused and stopped while editing, so that restart and resume later run
        // its reload.
        profile.pause().stop();
        EditText name = edit.findViewById(R.id.editTextFullName);
        assertEquals("Test Student", name.getText().toString());
        // The new user's gender spinner starts at position 2; choosing position 1 later is stored
        // as MALE.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinnerGender)).getSelectedItemPosition());
        name.setText("Meera Shah");
        type(edit, R.id.editTextReligion, "Jain");
        type(edit, R.id.editTextCast, "General");
        type(edit, R.id.editTextClass, "10");
        type(edit, R.id.editTextSection, "B");
        type(edit, R.id.editTextAddress, "4 Lake Road");
        type(edit, R.id.editTextEmail, "Meera.S@Mail.School-1.example");
        // The month argument is zero-based: (2011, 2, 9) is 9 March, shown as 09-03-2011 and
        // stored as 2011-03-09.
        RegisterTest.pickDate(edit.findViewById(R.id.textViewDOB), 2011, 2, 9);
        assertEquals("09-03-2011", ((TextView) edit.findViewById(R.id.textViewDOB)).getText().toString());
        RegisterTest.choose(edit.findViewById(R.id.spinnerGender), 1);
        edit.findViewById(R.id.textViewUpdate).performClick();
        waitFor(edit::isFinishing);

        String stored = post("api_login.php", "contact", contact);
        for (String field : new String[]{"\"fullname\":\"Meera Shah\"", "\"religion\":\"Jain\"", "\"section\":\"B\"",
                "\"address\":\"4 Lake Road\"", "\"SEX\":\"MALE\"", "\"dob\":\"2011-03-09\"",
                "\"emailid\":\"Meera.S@Mail.School-1.example\""}) {
            // The failure message includes the whole response, so a missing field can be seen in
            // context.
            assertTrue(field + " in " + stored, stored.contains(field));
        }
        profile.restart().resume();
        waitFor(() -> texts(profile.get()).contains("Meera Shah\n"));
        String shown = texts(profile.get());
        // After the reload, the profile shows the date in the backend's stored form, 2011-03-09.
        for (String value : new String[]{"2011-03-09\n", "MALE\n", "Jain\n", "4 Lake Road\n"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
        profile.get().findViewById(R.id.updateprofile).performClick();
        EditProfileActivity again = next(profile.get(), EditProfileActivity.class);
        // Reopening the editor shows the saved name, not the original one.
        assertEquals("Meera Shah", ((EditText) again.findViewById(R.id.editTextFullName)).getText().toString());
    }

    @Test
    public void editProfileRefusesEmptyName() throws Exception {
        String contact = newUser();
        ActivityProfile profile = openProfile(login(contact)).get();
        profile.findViewById(R.id.updateprofile).performClick();
        EditProfileActivity edit = next(profile, EditProfileActivity.class);
        EditText name = edit.findViewById(R.id.editTextFullName);
        name.setText("");
        type(edit, R.id.editTextReligion, "Jain");
        type(edit, R.id.editTextCast, "General");
        type(edit, R.id.editTextClass, "10");
        type(edit, R.id.editTextSection, "B");
        edit.findViewById(R.id.textViewUpdate).performClick();
        assertEquals("Enter full name", String.valueOf(name.getError()));
        // Runs any queued main-looper work before checking that the editor stayed open and the
        // backend name is unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertTrue(post("api_login.php", "contact", contact).contains("\"fullname\":\"Test Student\""));
    }

    @Test
    public void profileOfflineShowsNoInternetAndRetryLoads() throws Exception {
        Activity home = login(newUser());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after going offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the profile shows the no-internet dialog and loads none of the
        // user's data.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityProfile profile = openProfile(home).get();
        Dialog offline = RegisterTest.dialogWith("No Internet Connection");
        assertTrue(offline != null);
        assertFalse(texts(profile).contains("Test Student"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, Connect Now retries the load and closes the dialog.
        offline.findViewById(R.id.btnConnectNow).performClick();
        waitFor(() -> texts(profile).contains("Test Student\n"));
        assertNull(RegisterTest.dialogWith("No Internet Connection"));
    }

    /** Taps the home's Profile entry and starts the screen it opened, keeping its lifecycle at hand. */
    private static ActivityController<ActivityProfile> openProfile(Activity home) {
        home.findViewById(R.id.menuProfile).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityProfile.class.getName(), opened.getComponent().getClassName());
        // setup() creates, starts and resumes the activity from the captured intent, and the
        // controller is returned rather than the activity.
        return Robolectric.buildActivity(ActivityProfile.class, opened).setup();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
