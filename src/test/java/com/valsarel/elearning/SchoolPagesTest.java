/*
 * Logs in as the existing school-1 user, opens each school page from the home menu, and checks
 * what the page shows and what a tap starts. Rows are read with row and texts. Taps are checked
 * through the next started activity or intent. Live classes sit in three tab pages held by the
 * pager's adapter; tab selects one and waits for its view. One test registers a school-2 student
 * straight through the registration API to reach a tab with no classes.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valsarel.elearning.Activity.AboutSchoolActivity;
import com.valsarel.elearning.Activity.ActivityContactUs;
import com.valsarel.elearning.Activity.AnnouncementActivity;
import com.valsarel.elearning.Activity.GalleryActivity;
import com.valsarel.elearning.Activity.LiveClassListActivity;
import com.valsarel.elearning.Activity.VideoPlayerActivity;
import com.valsarel.elearning.Adapter.ViewPagerCardsAdapter;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Random;

/** The school's pages reached from the home, read by the seed user 5001 (school 1). */
public class SchoolPagesTest extends AppTest {

    @Test
    public void announcementsShowImageAndPlayVideo() {
        Activity home = login("9876500001");
        home.findViewById(R.id.menuAnnouncement).performClick();
        AnnouncementActivity page = next(home, AnnouncementActivity.class);
        RecyclerView list = page.findViewById(R.id.recyclerViewAnnouncementList);
        // The first announcement has an image and no video; the second, read below, has a video
        // and no image.
        View diwali = row(list, 0);
        assertTrue(texts(diwali).startsWith("Diwali Vacation\n2024-10-25\nSchool stays closed"));
        assertEquals(View.VISIBLE, diwali.findViewById(R.id.imageViewViewImage).getVisibility());
        assertEquals(View.GONE, diwali.findViewById(R.id.imageViewViewVideo).getVisibility());
        assertTrue(texts(row(list, 2)).contains("Parent Teacher Meeting"));
        assertEquals(3, list.getAdapter().getItemCount());

        View annualDay = row(list, 1);
        assertEquals(View.GONE, annualDay.findViewById(R.id.imageViewViewImage).getVisibility());
        annualDay.findViewById(R.id.imageViewViewVideo).performClick();
        // Tapping the video icon opens the player with the video's address in the videoUrl extra.
        assertEquals("https://school-portal.example/myclass/uploads/videos/annual_day_highlights.mp4",
                next(page, VideoPlayerActivity.class).getIntent().getStringExtra("videoUrl"));
    }

    @Test
    public void galleryShowsPhotosWithTitles() {
        Activity home = login("9876500001");
        home.findViewById(R.id.menuGallery).performClick();
        GalleryActivity gallery = next(home, GalleryActivity.class);
        RecyclerView photos = gallery.findViewById(R.id.recyclerViewGalleryList);
        // Each photo row reads as its title, then its caption.
        assertEquals("Annual Day\nStudents on stage at the annual day\n", texts(row(photos, 0)));
        assertEquals("Science Fair\nProjects by standard 10\n", texts(row(photos, 2)));
        assertEquals(3, photos.getAdapter().getItemCount());
    }

    @Test
    public void liveClassesInThreeTabsOpenTheirLinks() {
        Activity home = login("9876500001");
        home.findViewById(R.id.menuLiveClass).performClick();
        LiveClassListActivity live = next(home, LiveClassListActivity.class);
        TabLayout tabs = live.findViewById(R.id.tabLayoutLiveClass);
        // The tabs appear only once the classes load, so the test waits for all three.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Today", tabs.getTabAt(0).getText().toString());
        assertEquals("Upcoming", tabs.getTabAt(1).getText().toString());
        assertEquals("Completed", tabs.getTabAt(2).getText().toString());

        RecyclerView today = tab(live, 0).findViewById(R.id.recyclerViewLiveClassList);
        View science = row(today, 0);
        assertTrue(texts(science).contains("Topic : Balancing chemical equations"));
        // The expected date is the run day, so the row must carry today's date as stored on the
        // server.
        assertTrue(texts(science).contains(LocalDate.now() + "\n10:00 AM\nGoogle Meet"));
        // Tapping a class row opens its meeting link as a view intent, not a screen of the app.
        science.performClick();
        Intent link = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://meet.google.com/abc-defg-hij", link.getDataString());
        row(today, 1).performClick();
        assertEquals("http://zoom.us/j/1234567890", shadowOf(live).getNextStartedActivity().getDataString());
        // Two classes today; the completed tab below holds one.
        assertEquals(2, today.getAdapter().getItemCount());

        RecyclerView upcoming = tab(live, 1).findViewById(R.id.recyclerViewLiveClassList);
        assertTrue(texts(row(upcoming, 0)).contains("Topic : Acids and bases"));
        RecyclerView completed = tab(live, 2).findViewById(R.id.recyclerViewLiveClassList);
        assertTrue(texts(row(completed, 0)).contains("Topic : Real numbers revision"));
        assertEquals(1, completed.getAdapter().getItemCount());
    }

    @Test
    public void liveClassTabWithoutClassesShowsEmptyView() throws Exception {
        // A student of school 2, whose only live class is tomorrow's.
        String contact = String.format("6%09d", new Random().nextInt(1000000000));
        // The school-2 ids are posted straight to the registration API, skipping the sign-up form.
        post("api_registration.php", "fullname", "Riverside Student", "contact", contact, "emailid", "r@school.example",
                "dob", "01-01-2010", "SEX", "Male", "schoolid", "2", "mediumid", "21", "standardid", "142",
                "courseid", "206", "devisionid", "307");
        Activity home = login(contact);
        home.findViewById(R.id.menuLiveClass).performClick();
        LiveClassListActivity live = next(home, LiveClassListActivity.class);
        waitFor(() -> ((TabLayout) live.findViewById(R.id.tabLayoutLiveClass)).getTabCount() == 3);
        View today = tab(live, 0);
        // With no class today, the tab shows the empty image and hides its list. The upcoming tab
        // keeps its list.
        assertEquals(View.VISIBLE, today.findViewById(R.id.imageViewEmpty).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.recyclerViewLiveClassList).getVisibility());
        View upcoming = tab(live, 1);
        assertEquals(View.GONE, upcoming.findViewById(R.id.imageViewEmpty).getVisibility());
        assertTrue(texts(row(upcoming.findViewById(R.id.recyclerViewLiveClassList), 0)).contains("Topic : Light"));
    }

    @Test
    public void contactUsAndAboutSchoolShowTheSchoolAndItsLinks() {
        Activity home = login("9876500001");
        home.findViewById(R.id.menuContactUs).performClick();
        ActivityContactUs contact = next(home, ActivityContactUs.class);
        // The page fills after its request returns, so the test waits for the phone number.
        waitFor(() -> texts(contact).contains("+91 - 9876543210"));
        assertTrue(texts(contact).contains("office@greenvalley.example"));
        assertTrue(texts(contact).contains("12 Lake Road, Ahmedabad, Gujarat 380015"));

        home.findViewById(R.id.menuAboutSchool).performClick();
        AboutSchoolActivity about = next(home, AboutSchoolActivity.class);
        WebView page = about.findViewById(R.id.textViewAbout);
        // The about text is loaded into the WebView as data. The next test shows the icons open
        // nothing before this load.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Founded in 1998"));
        // Only school 1's text appears, not the other school's.
        assertFalse(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Riverside"));
        about.findViewById(R.id.imageViewInsta).performClick();
        Intent insta = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, insta.getAction());
        assertEquals("https://www.instagram.com/greenvalleyschool", insta.getDataString());
        about.findViewById(R.id.imageViewFacebook).performClick();
        // The Instagram link is kept as https and the Facebook one as http.
        assertEquals("http://www.facebook.com/greenvalleyschool", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.imageViewLinkDin).performClick();
        // The third icon starts nothing for this school.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aboutSchoolIconsOpenNothingBeforeThePageLoads() {
        Activity home = login("9876500001");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the about page never loads its data.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.menuAboutSchool).performClick();
        AboutSchoolActivity about = next(home, AboutSchoolActivity.class);
        about.findViewById(R.id.imageViewInsta).performClick();
        // Before the page loads, an icon tap neither starts a screen nor closes the about page.
        assertNull(shadowOf(about).getNextStartedActivity());
        assertFalse(about.isFinishing());
    }

    /** The page of tab i, selected as the user taps it. */
    private static View tab(LiveClassListActivity live, int i) {
        ((TabLayout) live.findViewById(R.id.tabLayoutLiveClass)).getTabAt(i).select();
        ViewPager pager = live.findViewById(R.id.viewPagerLiveClass);
        // Selecting a tab does not give its page a view at once, so the test waits until the
        // adapter's item at that index has one.
        waitFor(() -> ((ViewPagerCardsAdapter) pager.getAdapter()).getItem(i).getView() != null);
        return ((ViewPagerCardsAdapter) pager.getAdapter()).getItem(i).getView();
    }
}
