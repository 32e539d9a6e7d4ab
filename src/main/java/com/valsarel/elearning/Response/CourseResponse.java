package com.valsarel.elearning.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseResponse {
    public List<CourseDatum> courseData;

    public static class CourseDatum {
        public String id;
        // The code never reads the name by field, only through toString(); "name" is accepted too.
        @SerializedName(value = "coursename", alternate = {"name"})
        public String coursename;

        public CourseDatum() {
        }

        public CourseDatum(String id, String coursename) {
            this.id = id;
            this.coursename = coursename;
        }

        // Shown by the sign-up spinner's ArrayAdapter.
        @Override
        public String toString() {
            return coursename;
        }
    }
}
