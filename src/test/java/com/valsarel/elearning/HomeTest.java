/*
 * Robolectric tests of the home screen after login. A new user first lands on the demo home and
 * buys a standard, then logs in again and sees the paid home filled from the backend. A user whose
 * standard has no semesters or subjects sees no-data sections instead. Important-number rows turn
 * taps into dial and browser intents. Each test drives real activities through helpers inherited
 * from AppTest. It reads started screens back with shadowOf(...).getNextStartedActivity(), which
 * removes each recorded intent, so the next read sees the following start.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valsarel.elearning.Activity.AboutSchoolActivity;
import com.valsarel.elearning.Activity.ActivityAllQuestion;
import com.valsarel.elearning.Activity.ActivityAllStandard;
import com.valsarel.elearning.Activity.ActivityContactUs;
import com.valsarel.elearning.Activity.ActivityDemoHome;
import com.valsarel.elearning.Activity.ActivityProfile;
import com.valsarel.elearning.Activity.Activity_MyOrder;
import com.valsarel.elearning.Activity.AnnouncementActivity;
import com.valsarel.elearning.Activity.ChapterListActivity;
import com.valsarel.elearning.Activity.ChatActivity;
import com.valsarel.elearning.Activity.FeedbackActivity;
import com.valsarel.elearning.Activity.GalleryActivity;
import com.valsarel.elearning.Activity.HomeActivity;
import com.valsarel.elearning.Activity.LiveClassListActivity;
import com.valsarel.elearning.Activity.OtherCategoryListActivity;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.Response.SubjectResponse;

import org.junit.Test;

import java.util.Random;

public class HomeTest extends AppTest {

    /**
     * The five placeholder views that a fully filled home keeps hidden. The first test requires
     * every one to be GONE; the second test expects the semester and subject ones to become
     * VISIBLE.
     */
    private static final int[] SECTIONS_NODATA = {R.id.nodataSemester, R.id.nodataSubject, R.id.nodataMedium,
            R.id.nodataExtraCourse, R.id.nodataImpNum};

    @Test
    public void paidHomeShowsTheUsersStandardFromTheBackend() throws Exception {
        // The same contact serves both logins and the backend query, so every step acts on one
        // account.
        String contact = newUser();
        Activity demo = login(contact);
        // Before any purchase, login lands on the demo home rather than on HomeActivity.
        assertEquals(ActivityDemoHome.class, demo.getClass());
        View demoSubject = row(demo.findViewById(R.id.subjectList), 1);
        assertTrue(texts(demoSubject).contains("Teacher: Mrs. Kavita Shah"));
        demoSubject.performClick();
        // A demo subject opens its screen with isDemo "1"; the paid home later passes "0" for the
        // same kind of tap, which is what separates the two flows.
        assertEquals("1", shadowOf(demo).getNextStartedActivity().getStringExtra("isDemo"));

        // Home → medium → the standards; the billing stand-in answers unpaid, then test code stands for a paid checkout.
        ActivityAllStandard standards = StandardTest.standards(demo, 0);
        assertEquals("11", standards.getIntent().getStringExtra("mediumId"));
        assertTrue(texts(row(standards.findViewById(R.id.madhymikList), 1)).contains("Std. 10 English"));
        StandardTest.buyStandard(standards);
        // The purchase is checked on the backend, not only in the UI, by reading already_paid from
        // the login API for this contact.
        assertTrue(post("api_login.php", "contact", contact).contains("\"already_paid\":\"YES\""));

        // The app has no log-out: the user logs in again as on a fresh start.
        Preference.putBoolean(demo, "isLogedin", false);
        // With the flag cleared, login runs the whole flow again; since the account is now paid,
        // it must land on HomeActivity.
        Activity home = login(contact);
        assertEquals(HomeActivity.class, home.getClass());
        TabLayout tabs = home.findViewById(R.id.tabLayoutSemester);
        // Semester tabs are filled asynchronously, so the test waits for both tabs before reading
        // their titles.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Semester 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Semester 2", tabs.getTabAt(1).getText().toString());
        RecyclerView subjects = home.findViewById(R.id.subjectList);
        assertEquals("Science\n", texts(row(subjects, 0)));
        assertTrue(texts(row(subjects, 2)).contains("English"));
        assertTrue(texts(row(home.findViewById(R.id.mediumList), 1)).contains("Gujarati Medium"));
        assertTrue(texts(row(home.findViewById(R.id.extraCourseList), 2)).contains("Coding for Kids"));
        assertTrue(texts(row(home.findViewById(R.id.impNumList), 2)).contains("Mr. Harish Solanki"));
        // With every list filled, none of the no-data placeholders may show.
        for (int id : SECTIONS_NODATA) assertEquals(View.GONE, home.findViewById(id).getVisibility());
        // The paid home writes the standard's name to preferences under user_std_name.
        assertEquals("Std. 10 English", Preference.getString(home, "user_std_name"));

        // Tapping the first subject on the paid home opens the chapter list with isDemo "0". It
        // passes the whole SubjectDatum as a serializable extra, whose subjectid is checked.
        row(subjects, 0).performClick();
        Intent chapters = shadowOf(home).getNextStartedActivity();
        assertEquals(ChapterListActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("0", chapters.getStringExtra("isDemo"));
        assertEquals("601", ((SubjectResponse.SubjectDatum) chapters.getSerializableExtra("subjectDetails")).subjectid);

        // The second semester (tab index 1) opens its books with category 402.
        assertEquals("402", ChapterTest.semesterBooks(home, 1).getIntent().getStringExtra("catId"));

        // menu and screens are parallel arrays: entry i of menu must open screens[i], so both need
        // the same order and length.
        int[] menu = {R.id.menuProfile, R.id.menuMyOrder, R.id.menuAnnouncement, R.id.menuGallery, R.id.menuLiveClass,
                R.id.menuChat, R.id.menuFeedback, R.id.menuContactUs, R.id.menuAboutSchool, R.id.menuOtherCategory,
                R.id.menuMyQuestions};
        Class<?>[] screens = {ActivityProfile.class, Activity_MyOrder.class, AnnouncementActivity.class,
                GalleryActivity.class, LiveClassListActivity.class, ChatActivity.class, FeedbackActivity.class,
                ActivityContactUs.class, AboutSchoolActivity.class, OtherCategoryListActivity.class, ActivityAllQuestion.class};
        for (int i = 0; i < menu.length; i++) {
            home.findViewById(menu[i]).performClick();
            // Each click's intent is taken off the queue at once. An entry that starts nothing
            // therefore fails at that entry, since getComponent is called on null.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void standardWithoutSemestersOrCourseShowsNoDataSections() throws Exception {
        // Builds a random ten-digit number starting with 6: "6%09d" pads nextInt(1000000000) to
        // nine digits, so 42 gives "6000000042". That number is registered directly through the
        // API with standard 101 and empty course and division.
        String contact = String.format("6%09d", new Random().nextInt(1000000000));
        post("api_registration.php", "fullname", "First Std Student", "contact", contact, "emailid", "first@school.example",
                "dob", "01-01-2018", "SEX", "Male", "schoolid", "1", "mediumid", "11", "standardid", "101",
                "courseid", "", "devisionid", "");
        Activity home = login(contact);
        assertTrue(texts(row(home.findViewById(R.id.mediumList), 0)).contains("English Medium"));
        // Subject and semester placeholders appear only after the backend replies, so the test
        // waits for each. Medium and important numbers still load, so their placeholders stay
        // GONE.
        waitFor(() -> home.findViewById(R.id.nodataSubject).getVisibility() == View.VISIBLE);
        waitFor(() -> home.findViewById(R.id.nodataSemester).getVisibility() == View.VISIBLE);
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tabLayoutSemester)).getTabCount());
        assertEquals(View.GONE, home.findViewById(R.id.nodataMedium).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nodataImpNum).getVisibility());
    }

    @Test
    public void importantNumbersDialAndOpenWebsites() {
        Activity home = login("9876500001");
        RecyclerView numbers = home.findViewById(R.id.impNumList);
        View principal = row(numbers, 0);
        // A row's texts join name, role, department and number lines in that order.
        assertTrue(texts(principal).contains("Mrs. Sunita Rao\nPrincipal\nAdministration\nNo.s: 9876543201"));
        principal.findViewById(R.id.textViewNumber).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // Tapping the number opens the dialer (ACTION_DIAL) with a tel: URI rather than placing a
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543201", dial.getDataString());

        principal.findViewById(R.id.textViewWebsite).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://greenvalley.example", site.getDataString());
        row(numbers, 1).findViewById(R.id.textViewWebsite).performClick();
        // The second row's website keeps its http scheme in the opened URI.
        assertEquals("http://greenvalley.example/office", shadowOf(home).getNextStartedActivity().getDataString());
        row(numbers, 2).findViewById(R.id.textViewWebsite).performClick();
        // The third row's website tap starts no activity at all, so the queue is empty.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
