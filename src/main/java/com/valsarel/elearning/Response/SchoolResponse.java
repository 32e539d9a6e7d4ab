package com.valsarel.elearning.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolResponse {
    public List<SchoolDatum> schoolData;

    public static class SchoolDatum {
        public String id;
        // The code never reads the name by field, only through toString(); "name" is accepted too.
        @SerializedName(value = "schoolname", alternate = {"name"})
        public String schoolname;

        public SchoolDatum() {
        }

        public SchoolDatum(String id, String schoolname) {
            this.id = id;
            this.schoolname = schoolname;
        }

        // Shown by the sign-up spinner's ArrayAdapter.
        @Override
        public String toString() {
            return schoolname;
        }
    }
}
