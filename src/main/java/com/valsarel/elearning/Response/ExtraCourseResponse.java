/*
 * Wraps a list of extra courses, each with an id, a name and an amount kept as a string.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class ExtraCourseResponse {
    public List<ExtraCourse> extraCourseData;

    public static class ExtraCourse {
        public String extraid;
        public String courseName;
        public String amount;
    }
}
