/*
 * Checks three areas of the app. The first is the demo chapter screens, where a chapter's content
 * sections each open their own viewer. The second is the school's other-category sections, and the
 * third is the extra courses and their video lists. Before each test, storage is allowed and the
 * external storage root is set to the parent of Documents, so download targets land where the app
 * reads them. checkViewers walks the six sections of a chapter or category list in a fixed order.
 * For the PDF section, download does DownloadManager's part by writing the fetched file to the
 * queued destination and broadcasting completion.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.elearning.Activity.ActivityExtraCourseVideoList;
import com.valsarel.elearning.Activity.ActivityPDFViewNew;
import com.valsarel.elearning.Activity.ActivityPlayVideo;
import com.valsarel.elearning.Activity.ChapterCategoryListActivity;
import com.valsarel.elearning.Activity.ChapterListActivity;
import com.valsarel.elearning.Activity.HomeActivity;
import com.valsarel.elearning.Activity.OtherCategoryListActivity;
import com.valsarel.elearning.Activity.TextViewActivity;
import com.valsarel.elearning.Activity.VideoPlayerActivity;
import com.valsarel.elearning.Activity.VimeoPlayerActivity;
import com.valsarel.elearning.Activity.Youtube;
import com.valsarel.elearning.Helper.Preference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** Demo chapters and their content, other categories and extra courses. */
public class ContentTest extends AppTest {

    /**
     * Base addresses for the links that checkViewers expects. PORTAL serves the chapter content
     * and SCHOOL serves the other-category content.
     */
    private static final String PORTAL = "https://school-portal.example/myclass/";
    private static final String SCHOOL = "https://school.example/myclass/";

    @Before
    public void userAllowsStorage() {
        // Both storage permissions are granted before every test, so no test meets a permission
        // prompt in a viewer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public folders (Documents) lie in the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
    }

    @Test
    public void demoChapterListsSectionsAndOpensEachTypeInItsViewer() throws Exception {
        Activity home = login(newUser());
        // Subject 0 is Science, opened by a new user, so the chapter screen gets isDemo "1".
        ChapterListActivity chapters = openSubject(home, 0);
        assertEquals("1", chapters.getIntent().getStringExtra("isDemo"));
        RecyclerView list = chapters.findViewById(R.id.recyclerViewChapterList);
        // Chapters load asynchronously, so the test waits for the chapter's text before comparing
        // the whole screen.
        waitFor(() -> texts(chapters).contains("Chemical"));
        // Science has three chapters; only the demo lecture is listed.
        assertEquals("Chapters\nChemical Reactions and Equations\n", texts(chapters));
        row(list, 0).performClick();
        ChapterCategoryListActivity content = next(chapters, ChapterCategoryListActivity.class);
        RecyclerView sections = content.findViewById(R.id.recyclerViewChapterCategories);
        // A chapter's content has six sections, one for each content type.
        waitFor(() -> sections.getAdapter().getItemCount() == 6);
        // laid lays the list out in a tall frame. RecyclerView binds only rows inside its bounds,
        // and this makes every section row bound, so its text can be read.
        String shown = texts(laid(sections));
        for (String s : new String[]{"Chapter Notes\nRead It..\nChemical Reactions - Notes\n", "Diagrams\nExplore\nTypes of reactions\n",
                "Lab Videos\nWatch Now\nBurning magnesium ribbon\n", "Key Points\nRead It..\nA chemical equation is balanced",
                "YouTube Lessons\nWatch Now\nChemical reactions explained\n", "Vimeo Lessons\nWatch Now\nOxidation and reduction\n"}) {
            assertTrue(s, shown.contains(s));
        }
        checkViewers(content, PORTAL + "lessonpdfs/std10_science_ch1_notes.pdf", PORTAL + "uploads/videos/lab_experiment_clip.mp4",
                "Decomposition\nIn a decomposition reaction one reactant breaks down into two or more products.\nOften needs heat, light or electricity\n",
                "sci10chap01", "100000701");
    }

    @Test
    public void otherCategoriesListTheSchoolsSectionsAndOpenEachTypeInItsViewer() throws Exception {
        Activity home = login(newUser());
        // The wait for Mathematics lets the home screen finish loading before the menu is tapped.
        waitFor(() -> texts(home).contains("Mathematics"));
        home.findViewById(R.id.menuOtherCategory).performClick();
        OtherCategoryListActivity others = next(home, OtherCategoryListActivity.class);
        RecyclerView sections = others.findViewById(R.id.recyclerViewChapterCategories);
        waitFor(() -> sections.getAdapter().getItemCount() > 0);
        // School 1's six sections, in order; school 2's thought is not shown.
        assertEquals("School Circulars\nRead It..\nSchool calendar\nHolidays and exam dates\nCampus Photos\nExplore\nOur campus\n"
                        + "Main building\nSchool Videos\nWatch Now\nSchool tour\nA walk through the campus\nThought of the Day\nRead It..\n"
                        + "Education is not the filling of a pail, but the lighting of a fire.\nMorning assembly\nEvents on YouTube\n"
                        + "Watch Now\nAnnual day\nHighlights\nBroken link\nA link without a video id\nEvents on Vimeo\nWatch Now\n"
                        + "Sports day\nHighlights\n", texts(laid(sections)));
        // Same walk as for a chapter. Here the text item sits at position 0 of its section.
        checkViewers(others, SCHOOL + "uploads/otherpdfs/school_calendar_2024.pdf", SCHOOL + "uploads/videos/school_tour_clip.mp4",
                "Thought of the day\nEducation is not the filling of a pail, but the lighting of a fire.\nMorning assembly\n",
                "schoolday01", "100000101");
    }

    @Test
    public void extraCourseListsItsVideosAndPlaysOne() throws Exception {
        Activity home = login(newUser());
        // The first course's id reaches its video list as the extraId extra.
        ActivityExtraCourseVideoList videos = openCourse(home, 0);
        assertEquals("1601", videos.getIntent().getStringExtra("extraId"));
        RecyclerView list = videos.findViewById(R.id.extraVideoList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.btnVideo).performClick();
        ActivityPlayVideo player = next(videos, ActivityPlayVideo.class);
        // The intent carries only the video id, and the player builds the embed address from it.
        assertEquals("spokeneng02", player.getIntent().getStringExtra("videoUrl"));
        assertEquals("https://www.youtube.com/embed/spokeneng02", loaded(player));
    }

    @Test
    public void paidUserSeesEveryChapterOfTheSubject() throws Exception {
        String contact = newUser();
        // The user buys a standard and then logs in again, so the subject opens with isDemo "0"
        // and lists all three chapters.
        Activity demoHome = login(contact);
        StandardTest.buyStandard(StandardTest.standards(demoHome, 0));
        // The user signs in again, now as a paid user.
        Preference.putBoolean(demoHome, "isLogedin", false);
        Activity home = login(contact);
        assertEquals(HomeActivity.class, home.getClass());
        ChapterListActivity chapters = openSubject(home, 0);
        assertEquals("0", chapters.getIntent().getStringExtra("isDemo"));
        waitFor(() -> texts(chapters).contains("Metals"));
        assertEquals("Chapters\nChemical Reactions and Equations\nAcids, Bases and Salts\nMetals and Non-metals\n", texts(chapters));
    }

    @Test
    public void youtubeLinkWithoutVideoIdShowsNotAvailable() throws Exception {
        Activity home = login(newUser());
        waitFor(() -> texts(home).contains("Mathematics"));
        home.findViewById(R.id.menuOtherCategory).performClick();
        OtherCategoryListActivity others = next(home, OtherCategoryListActivity.class);
        RecyclerView sections = others.findViewById(R.id.recyclerViewChapterCategories);
        waitFor(() -> sections.getAdapter().getItemCount() > 0);
        // Item 1 of section 4 is the broken YouTube link. The player gets "error" as its videoUrl,
        // shows the not-available message and loads nothing, so loaded returns null.
        item(others, 4, 1).performClick();
        Youtube player = next(others, Youtube.class);
        assertEquals("error", player.getIntent().getStringExtra("videoUrl"));
        assertTrue(texts(player).contains("This video is not available."));
        assertNull(loaded(player));
    }

    @Test
    public void emptyChapterListAndEmptyCourseShowNoData() throws Exception {
        Activity home = login(newUser());
        // English has no demo lecture.
        ChapterListActivity chapters = openSubject(home, 2);
        waitFor(() -> texts(chapters).contains("No chapters found"));
        assertEquals(0, ((RecyclerView) chapters.findViewById(R.id.recyclerViewChapterList)).getAdapter().getItemCount());
        // Coding for Kids has no videos yet.
        ActivityExtraCourseVideoList videos = openCourse(home, 2);
        waitFor(() -> texts(videos).contains(videos.getString(R.string.no_data)));
        assertEquals(0, ((RecyclerView) videos.findViewById(R.id.extraVideoList)).getAdapter().getItemCount());
    }

    /**
     * Taps an item of each section (PDF, Image, Video, Text, Youtube, Vimeo, in the seed's order) and checks the viewer
     * it opens; the Image tap zooms the picture in place and opens nothing.
     */
    private static void checkViewers(Activity list, String pdfUrl, String videoUrl, String text, String youtubeId, String vimeoId)
            throws Exception {
        // Section 0 is the PDF section. The file name is taken from the link's last path segment,
        // so a link ending in ".../lessonpdfs/std10_science_ch1_notes.pdf" gives
        // "std10_science_ch1_notes.pdf".
        item(list, 0, 0).performClick();
        ActivityPDFViewNew pdf = next(list, ActivityPDFViewNew.class);
        assertEquals(pdfUrl, pdf.getIntent().getStringExtra("pdfUrl"));
        String name = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);
        download(pdf, pdfUrl);
        // Each poll moves the main looper 500 ms ahead, so delayed work after the download can run
        // until the file name shows.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return texts(pdf).contains(name);
        });
        // Once the file is shown, the download button is gone.
        assertEquals(View.GONE, pdf.findViewById(R.id.downloadPdf).getVisibility());

        // Section 1 holds images. Tapping the picture doubles its scale in place, and tapping the
        // row starts no activity.
        View image = item(list, 1, 0).findViewById(R.id.imageViewZoomImage);
        image.performClick();
        assertEquals(2f, image.getScaleX(), 0f);
        item(list, 1, 0).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());

        // Section 2 holds videos. The VideoView gets the clip's full link, and the link must serve
        // a non-empty body.
        item(list, 2, 0).performClick();
        VideoPlayerActivity video = next(list, VideoPlayerActivity.class);
        assertEquals(videoUrl, shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
        assertTrue(fetch(videoUrl).length > 0);

        // In a chapter's list, the text item sits at position 1 of section 3. In the
        // other-category list, it sits at position 0.
        item(list, 3, list instanceof ChapterCategoryListActivity ? 1 : 0).performClick();
        TextViewActivity textView = next(list, TextViewActivity.class);
        assertEquals("Back\nText\n" + text, texts(textView));

        // Sections 4 and 5 open the YouTube and Vimeo players. Each loads the embed address built
        // from its id.
        item(list, 4, 0).performClick();
        assertEquals("https://www.youtube.com/embed/" + youtubeId, loaded(next(list, Youtube.class)));

        item(list, 5, 0).performClick();
        assertEquals("https://player.vimeo.com/video/" + vimeoId, loaded(next(list, VimeoPlayerActivity.class)));
    }

    /**
     * Stands in for the system's download service: fetches the one queued file from the backend into its place after
     * three seconds, as on a slow network, and reports the download finished.
     */
    private static void download(Activity pdf, String url) throws Exception {
        DownloadManager dm = (DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be queued. Its link must be the PDF's link.
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        // The main looper is moved three seconds ahead before the file appears, so the viewer runs
        // for a while with the download still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File target = new File(shadowOf(request).getDestination().getPath());
        // The destination's folders may not exist yet, so they are made before the fetched bytes
        // are written.
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), fetch(url));
        pdf.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body from the link. try-with-resources closes the stream on
        // success and on failure.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static ChapterListActivity openSubject(Activity home, int position) {
        RecyclerView subjects = home.findViewById(R.id.subjectList);
        // The wait needs more rows than position, so the row at position exists before it is
        // tapped.
        waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() > position);
        row(subjects, position).performClick();
        return next(home, ChapterListActivity.class);
    }

    private static ActivityExtraCourseVideoList openCourse(Activity home, int position) {
        RecyclerView courses = home.findViewById(R.id.extraCourseList);
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > position);
        row(courses, position).performClick();
        return next(home, ActivityExtraCourseVideoList.class);
    }

    private static String loaded(Activity player) {
        // Returns the last address the player's WebView loaded, or null when it loaded none, as in
        // the broken-link test.
        return shadowOf((WebView) player.findViewById(R.id.webViewVideo)).getLastLoadedUrl();
    }

    /** Item i of section s of a chapter or other category list. */
    private static View item(Activity list, int s, int i) {
        // Section s is a row of the outer list. Its inner recyclerViewCategories list holds the
        // items.
        return row(row(list.findViewById(R.id.recyclerViewChapterCategories), s).findViewById(R.id.recyclerViewCategories), i);
    }

    private static RecyclerView laid(RecyclerView rv) {
        // Measures the list exactly 1080 wide and 20000 tall, then lays it out in that box.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }
}
