package com.valsarel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valsarel.elearning.Activity.ChapterCategoryListActivity;
import com.valsarel.elearning.Activity.ChapterListActivity;
import com.valsarel.elearning.Activity.QuestionAnswerActivity;
import com.valsarel.elearning.Adapter.ViewPagerCardsAdapter;
import com.valsarel.elearning.Helper.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the chapter quiz end to end. A fresh user logs in and opens the first subject, its first
 * chapter and that chapter's quiz, then answers page by page. The tests check the right and wrong
 * tally, the warning for a missing answer, the answers the backend stores, and how a reopened quiz
 * shows them. Pages are read from the pager adapter's fragment for the current item, and options
 * are found by their visible label. The chapter screen stays open, so the same screen can open the
 * quiz a second time.
 */
public class ChapterQuizTest extends AppTest {

    /** Home → Science → first demo chapter (701): its content list, whose Quiz button opens the quiz. */
    private static ChapterCategoryListActivity openChapter(Activity home) {
        RecyclerView subjects = home.findViewById(R.id.subjectList);
        // The home fills its subject list only after its reply arrives, so the first row may not
        // exist yet.
        waitFor(() -> subjects.findViewHolderForAdapterPosition(0) != null);
        subjects.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChapterListActivity chapters = next(home, ChapterListActivity.class);
        RecyclerView rows = chapters.findViewById(R.id.recyclerViewChapterList);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(chapters, ChapterCategoryListActivity.class);
    }

    private static QuestionAnswerActivity openQuiz(ChapterCategoryListActivity chapter) {
        chapter.findViewById(R.id.textViewQuestionAnswer).performClick();
        QuestionAnswerActivity quiz = next(chapter, QuestionAnswerActivity.class);
        // The quiz is ready once the current page shows a question line starting with "Q. ".
        waitFor(() -> page(quiz).contains("Q. "));
        return quiz;
    }

    private static View pageView(QuestionAnswerActivity quiz) {
        ViewPager pager = quiz.findViewById(R.id.viewPagerQuestions);
        // Takes the view of the fragment the adapter returns for the pager's current position.
        return ((ViewPagerCardsAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The texts of the question on screen. */
    private static String page(QuestionAnswerActivity quiz) {
        ViewPager pager = quiz.findViewById(R.id.viewPagerQuestions);
        // With no adapter yet there is no page; the empty result lets waitFor keep polling.
        return pager.getAdapter() == null ? "" : texts(pageView(quiz));
    }

    private static RadioButton option(QuestionAnswerActivity quiz, String text) {
        RadioGroup group = pageView(quiz).findViewById(R.id.radioGroupAnswers);
        // Matches the label exactly; a missing label fails with the page's texts, to show what was
        // there.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            if (b.getText().toString().equals(text)) return b;
        }
        throw new AssertionError("no option " + text + " in " + page(quiz));
    }

    private static void next(QuestionAnswerActivity quiz) {
        quiz.findViewById(R.id.textViewNext).performClick();
    }

    private static String tally(QuestionAnswerActivity quiz) {
        // Both counters' texts, joined as in "Right : 1, Wrong : 0".
        return ((TextView) quiz.findViewById(R.id.textViewRight)).getText() + ", " + ((TextView) quiz.findViewById(R.id.textViewWrong)).getText();
    }

    /**
     * Four questions: a choice, a true or false, a written answer and another choice; the tally
     * ends at 2 right and 2 wrong.
     */
    @Test
    public void quizTalliesAnswersSubmitsThemAndShowsThemAsGivenNextTime() throws Exception {
        Activity home = login(newUser());
        ChapterCategoryListActivity chapter = openChapter(home);
        QuestionAnswerActivity quiz = openQuiz(chapter);
        assertTrue(page(quiz).startsWith("Q. Which of these is a decomposition reaction?\nBurning of coal\nHeating of limestone\nRusting of iron\nFormation of water\n"));
        assertEquals("Right : 0, Wrong : 0", tally(quiz));
        next(quiz);
        // Next with nothing chosen warns and stays on the same question.
        assertEquals("Please Provide Answer", ShadowToast.getTextOfLatestToast());
        assertTrue(page(quiz).contains("decomposition"));

        option(quiz, "Burning of coal").performClick();
        option(quiz, "Heating of limestone").performClick(); // the changed choice is the answer
        next(quiz);
        assertTrue(page(quiz).startsWith("Q. A balanced equation has the same number of atoms of each element on both sides.\nTrue\nFalse\n"));
        // Leaving the page with the right choice moves Right from 0 to 1.
        assertEquals("Right : 1, Wrong : 0", tally(quiz));
        option(quiz, "False").performClick();
        next(quiz);
        assertTrue(page(quiz).startsWith("Q. Name the gas that turns lime water milky."));
        // The third question takes a typed answer, so its text field is visible.
        assertEquals(View.VISIBLE, pageView(quiz).findViewById(R.id.textInputLayoutAnswer).getVisibility());
        assertEquals("Right : 1, Wrong : 1", tally(quiz));
        ((EditText) pageView(quiz).findViewById(R.id.editTextAnswer)).setText("Carbon Dioxide");
        next(quiz);
        assertTrue(page(quiz).contains("Which metal displaces copper"));
        option(quiz, "Gold").performClick();
        next(quiz);
        assertEquals("Right : 2, Wrong : 2", tally(quiz));
        // Next on the last question submits the answers and finishes the screen; waiting lets the
        // reply arrive first.
        waitFor(quiz::isFinishing);
        assertEquals("Answers Submitted Successfully.", ShadowToast.getTextOfLatestToast());

        Map<String, String> stored = new HashMap<>();
        // Reads the stored answers back from the backend for this user and chapter 701, mapped by
        // question id.
        for (JsonElement q : JsonParser.parseString(post("api_questionlist.php", "user_id",
                Preference.getString(home, "userId"), "chapter_id", "701")).getAsJsonArray()) {
            stored.put(q.getAsJsonObject().get("questionid").getAsString(), q.getAsJsonObject().get("given_answer").getAsString());
        }
        // The stored answer is the changed choice, not the first click.
        assertEquals("Heating of limestone", stored.get("1001"));
        assertEquals("False", stored.get("1002"));
        assertEquals("Carbon Dioxide", stored.get("1003"));
        assertEquals("Gold", stored.get("1004"));

        // next time: the given answers are shown, locked, with the right answer, and counted
        QuestionAnswerActivity again = openQuiz(chapter);
        // The reopened quiz counts the stored answers at once: 2 and 2 before any click.
        assertEquals("Right : 2, Wrong : 2", tally(again));
        assertTrue(option(again, "Heating of limestone").isChecked());
        // A given answer comes back checked and disabled, so it cannot be changed.
        assertFalse(option(again, "Heating of limestone").isEnabled());
        assertFalse(option(again, "Burning of coal").isChecked());
        assertTrue(page(again).contains("Answer : Heating of limestone"));
        next(again);
        assertTrue(option(again, "False").isChecked());
        assertTrue(page(again).contains("Answer : True"));
        next(again);
        assertEquals("Carbon Dioxide", ((EditText) pageView(again).findViewById(R.id.editTextAnswer)).getText().toString());
        // The shown key keeps its own casing, while the field shows what was typed.
        assertTrue(page(again).contains("Answer : Carbon dioxide"));
        assertEquals("Right : 2, Wrong : 2", tally(again));
    }

    @Test
    public void eachQuestionCountsOnceAndAnEmptyWrittenAnswerIsAsked() throws Exception {
        QuestionAnswerActivity quiz = openQuiz(openChapter(login(newUser())));
        option(quiz, "Burning of coal").performClick();
        next(quiz);
        // The wrong choice is counted as soon as the page is left.
        assertEquals("Right : 0, Wrong : 1", tally(quiz));
        quiz.findViewById(R.id.textViewPrev).performClick();
        assertTrue(page(quiz).contains("decomposition"));
        option(quiz, "Heating of limestone").performClick();
        next(quiz);
        // After Prev and a corrected choice the tally stays at 0 and 1, so the question is not
        // counted again.
        assertEquals("Right : 0, Wrong : 1", tally(quiz));
        option(quiz, "True").performClick();
        next(quiz);
        assertEquals("Right : 1, Wrong : 1", tally(quiz));
        // Next on the written question with an empty field warns, stays on the page and counts
        // nothing.
        next(quiz);
        assertEquals("Please Provide Answer", ShadowToast.getTextOfLatestToast());
        assertTrue(page(quiz).contains("lime water"));
        assertEquals("Right : 1, Wrong : 1", tally(quiz));
    }
}
