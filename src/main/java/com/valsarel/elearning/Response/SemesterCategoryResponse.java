/*
 * Wraps a list of semester categories, each with a name, an icon and a semester id.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class SemesterCategoryResponse {
    public List<SemesterCatDatum> semesterCatData;

    public static class SemesterCatDatum {
        public String semcatname;
        public String semcaticon;
        public String semesterid;
    }
}
