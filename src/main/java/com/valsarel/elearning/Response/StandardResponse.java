/*
 * Wraps a list of standards, each with a medium id, an id, a name, an amount and two pay values;
 * toString returns the name.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class StandardResponse {
    public List<StanderdDatum> standerdData;

    public static class StanderdDatum {
        public String mediumid;
        public String standardid;
        public String standardname;
        public String stdamount;
        public String standerdPay;
        public String semesterPay;

        public StanderdDatum() {
        }

        /**
         * Sets only the id and the name; medium id, amount and both pay fields stay null.
         */
        public StanderdDatum(String standardid, String standardname) {
            this.standardid = standardid;
            this.standardname = standardname;
        }

        // Shown by the sign-up spinner's ArrayAdapter.
        @Override
        public String toString() {
            return standardname;
        }
    }
}
