/*
 * Immutable chapter record: the constructor sets all six fields once, and getters expose the
 * chapter id, the name and the PDF value.
 */
package com.valsarel.elearning.Response;

public class ChapterModual {
    private final String subjectid;
    private final String chapterid;
    private final String chaptername;
    private final String cappdf;
    private final String videoupload;
    private final String type;

    /**
     * Argument order is subject id, chapter id, name, PDF, video, type; all six are strings, so
     * swapped arguments compile without any error.
     */
    public ChapterModual(String subjectid, String chapterid, String chaptername, String cappdf, String videoupload, String type) {
        this.subjectid = subjectid;
        this.chapterid = chapterid;
        this.chaptername = chaptername;
        this.cappdf = cappdf;
        this.videoupload = videoupload;
        this.type = type;
    }

    public String getChapterid() {
        return chapterid;
    }

    public String getChaptername() {
        return chaptername;
    }

    public String getCappdf() {
        return cappdf;
    }
}
