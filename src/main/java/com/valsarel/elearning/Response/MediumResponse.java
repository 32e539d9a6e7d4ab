/*
 * Wraps a list of mediums, each an id and a name; toString returns the name, so a null name makes
 * toString return null.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class MediumResponse {
    public List<MediumDatum> mediumData;

    public static class MediumDatum {
        public String mediumid;
        public String mediumname;

        /**
         * Keeps a no-argument constructor alongside the two-argument one that builds entries in
         * code.
         */
        public MediumDatum() {
        }

        public MediumDatum(String mediumid, String mediumname) {
            this.mediumid = mediumid;
            this.mediumname = mediumname;
        }

        // Shown by the sign-up spinner's ArrayAdapter.
        @Override
        public String toString() {
            return mediumname;
        }
    }
}
