/*
 * Wraps a list of question-and-answer pairs, each held as two strings in the nested type.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class AllQuestionResponse {
    public List<AskquestionDatum> askquestionData;

    public static class AskquestionDatum {
        public String question;
        public String answer;
    }
}
