/*
 * Wraps a list of multiple-choice questions, each with subject, chapter and question ids, the
 * question text, four options and the true answer, all as strings.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class mcqResponse {
    public List<QuestionDatum> questionData;

    public static class QuestionDatum {
        public String subjectid;
        public String chapterid;
        public String questionid;
        public String qut;
        public String option1;
        public String option2;
        public String option3;
        public String option4;
        public String trueanswer;
    }
}
