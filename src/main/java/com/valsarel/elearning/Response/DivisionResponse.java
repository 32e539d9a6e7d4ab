package com.valsarel.elearning.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DivisionResponse {
    // The reply names its list semesterCatData, and each division's id semesterid.
    public List<DivisionDatum> semesterCatData;

    public static class DivisionDatum {
        public String semesterid;
        // The code never reads the name by field, only through toString(); "name" is accepted too.
        @SerializedName(value = "divisionname", alternate = {"name"})
        public String divisionname;

        public DivisionDatum() {
        }

        public DivisionDatum(String semesterid, String divisionname) {
            this.semesterid = semesterid;
            this.divisionname = divisionname;
        }

        // Shown by the sign-up spinner's ArrayAdapter.
        @Override
        public String toString() {
            return divisionname;
        }
    }
}
