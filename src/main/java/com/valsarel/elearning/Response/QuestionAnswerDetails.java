/*
 * One quiz question with its type, four options, correct answer and given answer, plus flags the
 * app sets itself.
 */
package com.valsarel.elearning.Response;

import androidx.fragment.app.Fragment;

public class QuestionAnswerDetails {
    public String questionid;
    public String qut;
    public String question_type;
    public String option1;
    public String option2;
    public String option3;
    public String option4;
    public String trueanswer;
    public String given_answer;

    // Set by the app, not by the reply.
    public boolean isAnswerChecked;
    /**
     * Transient, so Gson and Java serialization both skip the fragment this entry refers to.
     */
    public transient Fragment fragment;
}
