/*
 * Wraps a list of semesters, each with a name, a pay value, an amount and its standard and
 * semester ids.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class SemesterResponse {
    public List<SemesterDatum> semesterData;

    public static class SemesterDatum {
        public String semestername;
        public String semesterPay;
        public String amount;
        public String standardid;
        public String semesterid;
    }
}
