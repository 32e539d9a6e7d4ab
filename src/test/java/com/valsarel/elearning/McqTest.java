/*
 * MCQ tests starting from the home's first semester card. openSubjects reaches the subject grid,
 * startTest opens one subject's mixed test and waits for its first question, and answer taps one
 * option per question before reading the result screen. Tests check option colours after right and
 * wrong taps and that a correct answer counts once. They also check the Previous limit, the score
 * percentage and rating, and the no-data view of a subject without questions.
 */
package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valsarel.elearning.Activity.ActivityMcq;
import com.valsarel.elearning.Activity.ActivityMcqResult;
import com.valsarel.elearning.Activity.ActivityMcqSubject;
import com.valsarel.elearning.Adapter.ViewPagerCardsAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class McqTest extends AppTest {

    /** Home → first semester tab → MCQ: the subject grid of semester 401. */
    private static ActivityMcqSubject openSubjects() throws Exception {
        Activity home = login(newUser());
        ViewPager pager = home.findViewById(R.id.viewPagerSemester);
        // The semester cards are built asynchronously after login, so this waits until the pager
        // has an adapter and its first card fragment has a view.
        waitFor(() -> pager.getAdapter() != null && ((ViewPagerCardsAdapter) pager.getAdapter()).getItem(0).getView() != null);
        ((ViewPagerCardsAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.mcq).performClick();
        ActivityMcqSubject subjects = next(home, ActivityMcqSubject.class);
        RecyclerView grid = subjects.findViewById(R.id.subjectList);
        // Waits until grid row 2 is bound, so callers may use rows 0 to 2.
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        return subjects;
    }

    private static ActivityMcq startTest(ActivityMcqSubject subjects, int row, String firstQuestion) {
        RecyclerView grid = subjects.findViewById(R.id.subjectList);
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.mixText).performClick();
        ActivityMcq mcq = next(subjects, ActivityMcq.class);
        // Waits for either a question or the no-data view, so a subject without questions also
        // returns; such a caller passes "" as firstQuestion.
        waitFor(() -> !text(mcq, R.id.mcqQuestion).isEmpty() || mcq.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(firstQuestion, text(mcq, R.id.mcqQuestion));
        return mcq;
    }

    /** Taps the given option (1-4) on each question in turn, then Next after the last. */
    private static ActivityMcqResult answer(ActivityMcq mcq, int... options) {
        // option is 1-based and indexes this array, so answer(mcq, 3, 4) taps mcq3, Next, mcq4,
        // Next. A value outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        int[] rows = {R.id.mcq1, R.id.mcq2, R.id.mcq3, R.id.mcq4};
        for (int option : options) {
            mcq.findViewById(rows[option - 1]).performClick();
            mcq.findViewById(R.id.btnNext).performClick();
        }
        // The Next after the last listed option must have opened the result screen, or next fails.
        return next(mcq, ActivityMcqResult.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int color(Activity a, int id) {
        // Assumes the option's background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static int res(Activity a, int colorId) {
        // Resolves a colour resource to the ARGB int that color returns, so the two can be
        // compared with assertEquals.
        return a.getResources().getColor(colorId);
    }

    @Test
    public void mcqTestMarksAnswersAndScoresAndASecondTestStartsAtTheFirstQuestion() throws Exception {
        ActivityMcqSubject subjects = openSubjects();
        assertEquals("MCQ", text(subjects, R.id.title));
        assertTrue(texts(subjects).contains("Science\n") && texts(subjects).contains("Mathematics") && texts(subjects).contains("English"));
        // The loading dialog must already be dismissed once the grid is filled.
        assertFalse("loader left over the subject grid", ShadowDialog.getLatestDialog().isShowing());

        ActivityMcq mcq = startTest(subjects, 0, "Which gas is released when zinc reacts with dilute sulphuric acid?");
        assertEquals("All Chapter", text(mcq, R.id.mcqTilte));
        // The counter reads current zero-based index over last index, so "0 / 3" is the first of
        // four questions; the result's total of 4 confirms this.
        assertEquals("0 / 3", text(mcq, R.id.currentCount));
        assertTrue(texts(mcq).contains("Oxygen\nHydrogen\nNitrogen\nCarbon dioxide"));
        // a wrong tap: red, and the right option shown green
        mcq.findViewById(R.id.mcq1).performClick();
        assertEquals(res(mcq, R.color.mcqRed), color(mcq, R.id.mcq1));
        assertEquals(res(mcq, R.color.mcqGreen), color(mcq, R.id.mcq2));
        assertEquals(res(mcq, R.color.mcqNormal), color(mcq, R.id.mcq3));
        assertEquals("0", text(mcq, R.id.passCount));
        // the answer shown after a wrong tap scores nothing
        mcq.findViewById(R.id.mcq2).performClick();
        assertEquals("0", text(mcq, R.id.passCount));
        mcq.findViewById(R.id.btnNext).performClick();
        assertEquals("Rusting of iron is an example of", text(mcq, R.id.mcqQuestion));
        assertEquals("1 / 3", text(mcq, R.id.currentCount));
        // Moving to a new question resets every option to the normal colour.
        assertEquals(res(mcq, R.color.mcqNormal), color(mcq, R.id.mcq1));
        assertEquals(res(mcq, R.color.mcqNormal), color(mcq, R.id.mcq2));
        // a right tap: green and counted once, however often it is tapped
        mcq.findViewById(R.id.mcq1).performClick();
        mcq.findViewById(R.id.mcq1).performClick();
        // Previous then Next returns to the same question, and tapping the right option again
        // still leaves the pass count at 1.
        mcq.findViewById(R.id.btnPrevious).performClick();
        mcq.findViewById(R.id.btnNext).performClick();
        mcq.findViewById(R.id.mcq1).performClick();
        assertEquals(res(mcq, R.color.mcqGreen), color(mcq, R.id.mcq1));
        assertEquals("1", text(mcq, R.id.passCount));
        mcq.findViewById(R.id.btnNext).performClick();
        // Trace: question 1 was wrong, question 2 right, and options 3 and 4 on the last two are
        // right. That gives 3 of 4, so 75.0%, rated Medium.
        ActivityMcqResult result = answer(mcq, 3, 4);
        assertEquals("4", text(result, R.id.totalcount));
        assertEquals("3", text(result, R.id.passcount));
        assertEquals("75.0%", text(result, R.id.percentage));
        assertEquals("Medium result", text(result, R.id.resulttext));

        // back to the grid and a second test: it starts at its own first question
        mcq.findViewById(R.id.btnBack).performClick();
        assertTrue(mcq.isFinishing());
        // The second subject shows "0 / 2", so it has three questions; answering all three right
        // scores 3 of 3.
        ActivityMcq second = startTest(subjects, 1, "The HCF of 12 and 18 is");
        assertEquals("0 / 2", text(second, R.id.currentCount));
        result = answer(second, 1, 4, 3);
        assertEquals("3", text(result, R.id.totalcount));
        assertEquals("3", text(result, R.id.passcount));
    }

    @Test
    public void resultRatingFollowsTheScore() throws Exception {
        ActivityMcqSubject subjects = openSubjects();
        // Together with the 75.0% Medium case above, this pins the ratings: 3 of 3 is 100.0%
        // Excellent and 0 of 3 is 0.0% Poor.
        ActivityMcqResult all = answer(startTest(subjects, 1, "The HCF of 12 and 18 is"), 1, 4, 3);
        assertEquals("100.0%", text(all, R.id.percentage));
        assertEquals("Excellent result", text(all, R.id.resulttext));
        ActivityMcqResult none = answer(startTest(subjects, 1, "The HCF of 12 and 18 is"), 2, 1, 1);
        assertEquals("0", text(none, R.id.passcount));
        assertEquals("0.0%", text(none, R.id.percentage));
        assertEquals("Poor result", text(none, R.id.resulttext));
    }

    @Test
    public void previousStopsAtTheFirstQuestionAndASubjectWithoutQuestionsShowsNoData() throws Exception {
        ActivityMcqSubject subjects = openSubjects();
        ActivityMcq mcq = startTest(subjects, 0, "Which gas is released when zinc reacts with dilute sulphuric acid?");
        mcq.findViewById(R.id.btnPrevious).performClick();
        // Previous on the first question only shows the "Reached Limit" toast and stays put.
        assertEquals("Reached Limit", ShadowToast.getTextOfLatestToast());
        mcq.findViewById(R.id.btnNext).performClick();
        mcq.findViewById(R.id.mcq2).performClick();
        // Returning to the first question clears its earlier colours back to normal.
        mcq.findViewById(R.id.btnPrevious).performClick();
        assertEquals("Which gas is released when zinc reacts with dilute sulphuric acid?", text(mcq, R.id.mcqQuestion));
        assertEquals("0 / 3", text(mcq, R.id.currentCount));
        assertEquals(res(mcq, R.color.mcqNormal), color(mcq, R.id.mcq1));
        assertEquals(null, shadowOf(mcq).getNextStartedActivity());

        mcq.findViewById(R.id.btnBack).performClick();
        // The third subject has no questions, so the question text stays empty, nodata is VISIBLE
        // and data is GONE.
        ActivityMcq english = startTest(subjects, 2, "");
        assertEquals(View.VISIBLE, english.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, english.findViewById(R.id.data).getVisibility());
    }
}
