/*
 * Wraps a list of entries, each with a name, a year and a PDF value, all held as strings.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class BalshrustiResponse {
    public List<BalsrustiDatum> balsrustiData;

    public static class BalsrustiDatum {
        public String balsrustiname;
        public String balsrustiyear;
        public String balsrustipdf;
    }
}
