/*
 * Wraps a list of subjects, each with an id, a name and a teacher name; entries are Serializable,
 * so one can be put into an Intent whole.
 */
package com.valsarel.elearning.Response;

import java.io.Serializable;
import java.util.List;

public class SubjectResponse {
    public List<SubjectDatum> subjectData;

    public static class SubjectDatum implements Serializable {
        private static final long serialVersionUID = 1L;

        public String subjectid;
        public String subjectname;
        public String teacher_name;
    }
}
