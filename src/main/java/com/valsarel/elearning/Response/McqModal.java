/*
 * Immutable multiple-choice question: the constructor sets nine strings once, and getters expose
 * the question text, the four options and the correct answer, while the subject, chapter and
 * question ids are kept in fields that have no getter.
 */
package com.valsarel.elearning.Response;

public class McqModal {
    private final String subjectid;
    private final String chapterid;
    private final String questionid;
    private final String qut;
    private final String option1;
    private final String option2;
    private final String option3;
    private final String option4;
    private final String trueanswer;

    /**
     * Nine strings in a fixed order: subject id, chapter id, question id, question text, options
     * one to four, then the correct answer; since every parameter is a String, a swapped pair
     * compiles silently and only shows up as wrong text on screen.
     */
    public McqModal(String subjectid, String chapterid, String questionid, String qut, String option1, String option2,
                    String option3, String option4, String trueanswer) {
        this.subjectid = subjectid;
        this.chapterid = chapterid;
        this.questionid = questionid;
        this.qut = qut;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.trueanswer = trueanswer;
    }

    public String getQut() {
        return qut;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getTrueanswer() {
        return trueanswer;
    }
}
