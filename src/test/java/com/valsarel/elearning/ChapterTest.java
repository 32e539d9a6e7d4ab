/*
 * Drives the app's screens under Robolectric, from login through a standard's details into
 * subjects, chapters, PDF and video screens, and checks what each list shows to unpaid and paid
 * users. Each private helper takes one screen, taps one control and returns the next activity once
 * its list or content is ready, so tests chain them, as in chapters(subjects(details(login(user)),
 * BOOKS), 0). Purchases made through StandardTest, and logouts made by clearing the isLogedin
 * preference, change what later logins show. Steps inside a test must therefore keep their written
 * order. The question tests also read back what the backend stored, through post.
 */
package com.valsarel.elearning;

import static com.valsarel.elearning.StandardTest.details;
import static com.valsarel.elearning.StandardTest.dialogWith;
import static com.valsarel.elearning.StandardTest.row;
import static com.valsarel.elearning.StandardTest.rows;
import static com.valsarel.elearning.StandardTest.shown;
import static com.valsarel.elearning.StandardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valsarel.elearning.Activity.ActivityAllQuestion;
import com.valsarel.elearning.Activity.ActivityAllStandard;
import com.valsarel.elearning.Activity.ActivityChapter;
import com.valsarel.elearning.Activity.ActivityPDFView;
import com.valsarel.elearning.Activity.ActivityPlayVideo;
import com.valsarel.elearning.Activity.ActivityStandardDetails;
import com.valsarel.elearning.Activity.ActivitySubject;
import com.valsarel.elearning.Activity.ActivityVideoList;
import com.valsarel.elearning.Activity.HomeActivity;
import com.valsarel.elearning.Adapter.ViewPagerCardsAdapter;
import com.valsarel.elearning.Helper.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Subjects and chapters, a chapter's PDF and videos, asking a question. */
public class ChapterTest extends AppTest {

    /**
     * Positions of the video and book rows in a standard's category list. The books test confirms
     * position 3 by its "Books" title.
     */
    private static final int VIDEO = 0, BOOKS = 3;

    /** Standard details → category → its subjects, loaded. */
    private static ActivitySubject subjects(ActivityStandardDetails details, int category) {
        // The tap goes to the row's categoryMain view, not to the row itself. next then returns
        // the subject screen started from the details screen.
        row(details.findViewById(R.id.semesterCategory), category).findViewById(R.id.categoryMain).performClick();
        ActivitySubject subjects = next(details, ActivitySubject.class);
        // Only the effect of fetching row 0 is wanted, and the view is dropped. The tests that
        // follow read the whole list through rows.
        row(subjects.findViewById(R.id.subjectList), 0);
        return subjects;
    }

    /** Subjects → subject row → its chapters, loaded. */
    private static ActivityChapter chapters(ActivitySubject subjects, int subject) {
        // Each subject row opens its chapters through its btnNext button. The wait below holds
        // until the chapter list has an adapter, so callers can read its rows at once.
        row(subjects.findViewById(R.id.subjectList), subject).findViewById(R.id.btnNext).performClick();
        ActivityChapter chapters = next(subjects, ActivityChapter.class);
        waitFor(() -> ((RecyclerView) chapters.findViewById(R.id.chapterList)).getAdapter() != null);
        return chapters;
    }

    /** The home's semester tab → Books → its subjects, loaded. */
    static ActivitySubject semesterBooks(Activity home, int tab) {
        // Both waits are needed before tapping. The first lets getTabAt(tab) find a page, since
        // the pager's count must exceed tab. The second waits until the selected tab's page has
        // built its view, which holds the books button.
        ViewPager pager = home.findViewById(R.id.viewPagerSemester);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > tab);
        ((TabLayout) home.findViewById(R.id.tabLayoutSemester)).getTabAt(tab).select();
        waitFor(() -> ((ViewPagerCardsAdapter) pager.getAdapter()).getItem(tab).getView() != null);
        ((ViewPagerCardsAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.books).performClick();
        ActivitySubject subjects = next(home, ActivitySubject.class);
        row(subjects.findViewById(R.id.subjectList), 0);
        return subjects;
    }

    /** Chapters → Read on a row → the PDF screen, its file shown. */
    private static ActivityPDFView read(ActivityChapter chapters, int chapter) {
        // The chapter's Read button starts the PDF screen.
        row(chapters.findViewById(R.id.chapterList), chapter).findViewById(R.id.btnRead).performClick();
        // Storage permissions are granted after the start is seen but before next returns the PDF
        // screen. That screen then shows its file with storage allowed.
        waitFor(() -> shadowOf(chapters).peekNextStartedActivity() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityPDFView pdf = next(chapters, ActivityPDFView.class);
        // The wait ends when the PDF view shows any text. readChapterPdf expects that text to be
        // the file name.
        waitFor(() -> !texts(pdf.findViewById(R.id.pdfView)).isEmpty());
        return pdf;
    }

    /**
     * Opens My Questions from the home menu. The wait ends on either outcome: an adapter for the
     * question list, or the nodata view that a new user gets in askFromChapterAndVideoRows.
     */
    private static Activity myQuestions(Activity home) {
        home.findViewById(R.id.menuMyQuestions).performClick();
        ActivityAllQuestion questions = next(home, ActivityAllQuestion.class);
        waitFor(() -> ((RecyclerView) questions.findViewById(R.id.allQuestionList)).getAdapter() != null
                || shown(questions, R.id.nodata));
        return questions;
    }

    /**
     * Taps Ask Question on row i of a chapter or video list. It fills the dialog that holds the
     * question field and submits it. Waiting until the dialog closes lets the caller's next step
     * see the stored question.
     */
    private static void ask(RecyclerView list, int i, String question) {
        row(list, i).findViewById(R.id.btnQuestion).performClick();
        Dialog dialog = dialogWith(R.id.question);
        ((EditText) dialog.findViewById(R.id.question)).setText(question);
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void booksListSubjectsAndChapters() throws Exception {
        // A new user opens Books. All three subjects are listed, each with an Open label.
        ActivitySubject subjects = subjects(details(login(newUser())), BOOKS);
        assertEquals("Books", text(subjects, R.id.title));
        assertEquals("Science\nOpen\nMathematics\nOpen\nEnglish\nOpen\n", rows(subjects, R.id.subjectList));

        ActivityChapter chapters = chapters(subjects, 0);
        assertEquals("Science", text(chapters, R.id.title));
        // The third chapter shows "No PDF." where the others show Read. readChapterPdf relies on
        // this for its row 2 tap.
        assertEquals("1.\nChemical Reactions and Equations\nRead\nAsk Question\n"
                + "2.\nAcids, Bases and Salts\nRead\nAsk Question\n"
                + "3.\nMetals and Non-metals\nNo PDF.\nAsk Question\n", rows(chapters, R.id.chapterList));
        // A Books list shows neither the pay button nor the nodata view, even to an unpaid user.
        assertFalse(shown(chapters, R.id.btnPay) || shown(chapters, R.id.nodata));
    }

    @Test
    public void unpaidVideosShowDemoLecturesAndPayOptions() throws Exception {
        // An unpaid user sees only the demo-lecture chapter of each video subject.
        ActivitySubject subjects = subjects(details(login(newUser())), VIDEO);
        ActivityChapter science = chapters(subjects, 0);
        assertEquals("1.\nChemical Reactions and Equations\nVideo\n", rows(science, R.id.chapterList));
        // "demo lecture " with a trailing space counts as a demo lecture too.
        ActivityChapter maths = chapters(subjects, 1);
        assertEquals("1.\nReal Numbers\nVideo\n", rows(maths, R.id.chapterList));

        // The pay button on an unpaid video list opens a plan dialog, found by its selectStandard
        // view.
        assertTrue(shown(science, R.id.btnPay));
        science.findViewById(R.id.btnPay).performClick();
        Dialog plans = dialogWith(R.id.selectStandard);
        // Get Start stays hidden until a plan is chosen.
        assertFalse(plans.findViewById(R.id.btnGetStart).getVisibility() == View.VISIBLE);
        // Choosing the standard plan and then Get Start opens the standards list with each
        // standard's price.
        plans.findViewById(R.id.selectStandard).performClick();
        plans.findViewById(R.id.btnGetStart).performClick();
        ActivityAllStandard standards = next(science, ActivityAllStandard.class);
        waitFor(() -> ((RecyclerView) standards.findViewById(R.id.madhymikList)).getAdapter() != null);
        assertEquals("Std. 9 English\n[ 1200 Rs. ]\nPay Now\nStd. 10 English\n[ 1200 Rs. ]\nPay Now\n",
                rows(standards, R.id.madhymikList));

        // The same dialog is used again, which shows it stays usable after the first choice. The
        // semester plan opens the standard's details, where the pay button shows the semester
        // price.
        plans.findViewById(R.id.selectSemester).performClick();
        plans.findViewById(R.id.btnGetStart).performClick();
        ActivityStandardDetails semester = StandardTest.loaded(next(science, ActivityStandardDetails.class));
        assertEquals("Pay Now [ 700 Rs. ]", text(semester, R.id.btnPay));
    }

    @Test
    public void paidVideosShowEveryChapterWithAVideo() throws Exception {
        Activity home = login(newUser());
        // Buying the first standard turns the user into a paid user. The same subject then lists
        // its second chapter as well, and the pay button is hidden.
        ActivityStandardDetails bought = StandardTest.buyStandard(StandardTest.standards(home, 0));
        ActivityChapter chapters = chapters(subjects(bought, VIDEO), 0);
        assertEquals("1.\nChemical Reactions and Equations\nVideo\n2.\nAcids, Bases and Salts\nVideo\n",
                rows(chapters, R.id.chapterList));
        assertFalse(shown(chapters, R.id.btnPay));
    }

    @Test
    public void readChapterPdf() throws Exception {
        ActivityChapter chapters = chapters(subjects(details(login(newUser())), BOOKS), 0);
        RecyclerView list = chapters.findViewById(R.id.chapterList);
        // Row 2 has no PDF, so tapping its Read button starts nothing.
        row(list, 2).findViewById(R.id.btnRead).performClick();
        assertNull(shadowOf(chapters).peekNextStartedActivity());

        ActivityPDFView pdf = read(chapters, 0);
        // The intent carries the PDF's relative path, and the viewer shows only the last part of
        // that path, the file name.
        assertEquals("uploads/chapterpdf/std10_science_ch1.pdf", pdf.getIntent().getStringExtra("pdfLink"));
        assertEquals("std10_science_ch1.pdf\n", texts(pdf.findViewById(R.id.pdfView)));
        assertEquals("Chemical Reactions and Equations", text(pdf, R.id.title));
        // The download button stays hidden for a user who has paid for nothing.
        assertFalse(shown(pdf, R.id.downloadPdf));
    }

    @Test
    public void semesterTabsReadChaptersAsTheirSemesterIsPaid() throws Exception {
        // Only Semester 1 bought: its chapters can be downloaded, Semester 2's only read.
        String contact = newUser();
        // onPaymentSuccess is called directly, with a semester payment id, on the demo user's
        // details screen. The dialog that follows is closed with its Got It button.
        Activity demo = login(contact);
        details(demo).onPaymentSuccess("pay_test_semester");
        dialogWith(R.id.btnGotIt).findViewById(R.id.btnGotIt).performClick();
        Preference.putBoolean(demo, "isLogedin", false);
        Activity home = login(contact);
        assertEquals(HomeActivity.class, home.getClass());
        // Tab 0 is the bought semester, so its chapter's PDF offers a download.
        assertTrue(shown(read(chapters(semesterBooks(home, 0), 0), 0), R.id.downloadPdf));
        // Tab 1 is unpaid, so its chapter's PDF can be read but has no download button.
        ActivityPDFView unpaid = read(chapters(semesterBooks(home, 1), 0), 0);
        assertEquals("std10_social_ch1.pdf\n", texts(unpaid.findViewById(R.id.pdfView)));
        assertFalse(shown(unpaid, R.id.downloadPdf));

        // A bought standard: Semester 2's chapters can be downloaded, as through the standard's details.
        StandardTest.buyStandard(StandardTest.standards(home, 0));
        // A second logout makes the next login pick up the standard bought just above.
        Preference.putBoolean(home, "isLogedin", false);
        ActivityPDFView paid = read(chapters(semesterBooks(login(contact), 1), 0), 0);
        assertEquals("std10_social_ch1.pdf\n", texts(paid.findViewById(R.id.pdfView)));
        assertTrue(shown(paid, R.id.downloadPdf));
    }

    @Test
    public void chapterVideosPlayTheirYoutubeEmbed() throws Exception {
        ActivityChapter chapters = chapters(subjects(details(login(newUser())), VIDEO), 0);
        // A chapter row's Video button opens the list of its videos, titled with the chapter's
        // name.
        row(chapters.findViewById(R.id.chapterList), 0).findViewById(R.id.btnVideo).performClick();
        ActivityVideoList videos = next(chapters, ActivityVideoList.class);
        assertEquals("Chemical Reactions and Equations", text(videos, R.id.title));
        // Fetching row 1 before reading the list makes sure both videos are listed.
        row(videos.findViewById(R.id.videoList), 1);
        assertEquals("Introduction to Chemical Reactions\nWatch Video\nAsk Question\n"
                + "Balancing Chemical Equations\nWatch Video\nAsk Question\n", rows(videos, R.id.videoList));

        // The player's WebView loads the YouTube embed address made from the tapped video's id.
        row(videos.findViewById(R.id.videoList), 0).findViewById(R.id.btnVideo).performClick();
        ActivityPlayVideo player = next(videos, ActivityPlayVideo.class);
        WebView web = player.findViewById(R.id.webViewVideo);
        assertEquals("https://www.youtube.com/embed/sci10chap01", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void askFromChapterAndVideoRows() throws Exception {
        Activity home = login(newUser());
        // A new user has no questions yet, so the list shows nodata.
        Activity none = myQuestions(home);
        waitFor(() -> shown(none, R.id.nodata));

        ActivityStandardDetails details = details(home);
        // One question is asked from row 1 of the Books chapters and one from row 1 of a chapter's
        // video list.
        ask(chapters(subjects(details, BOOKS), 0).findViewById(R.id.chapterList), 1, "Is vinegar an acid?");
        ActivityChapter videoChapters = chapters(subjects(details, VIDEO), 0);
        row(videoChapters.findViewById(R.id.chapterList), 0).findViewById(R.id.btnVideo).performClick();
        ask(next(videoChapters, ActivityVideoList.class).findViewById(R.id.videoList), 1, "Why balance equations?");

        // The stored questions are read straight from the backend as text. On failure, the
        // assertion message prints the whole response. Each question must appear under its own
        // chapter id.
        String stored = post("api_showaskquestion.php", "userid", Preference.getString(home, "userId"));
        assertTrue(stored, stored.contains("\"chapterid\":\"702\"") && stored.contains("\"chapterid\":\"701\""));
        // The list is opened again after asking. Unanswered questions show an Answer label
        // followed by an empty answer line.
        Activity questions = myQuestions(home);
        assertEquals("1.\nIs vinegar an acid?\nAnswer\n\n2.\nWhy balance equations?\nAnswer\n\n",
                rows(questions, R.id.allQuestionList));
        assertFalse(shown(questions, R.id.nodata));
    }

    @Test
    public void myQuestionsShowTheSchoolsAnswer() throws Exception {
        // A seeded account whose one question already has the school's answer, which is shown
        // under it.
        Activity questions = myQuestions(login("9876500001"));
        assertEquals("1.\nWhy do we balance chemical equations?\nAnswer\n"
                + "Because mass is conserved: atoms are neither made nor destroyed in a reaction.\n",
                rows(questions, R.id.allQuestionList));
    }
}
