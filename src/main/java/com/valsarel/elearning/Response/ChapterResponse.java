/*
 * Wraps a list of chapters; each entry is Serializable, which lets it be put into an Intent or a
 * Bundle as a whole.
 */
package com.valsarel.elearning.Response;

import java.io.Serializable;
import java.util.List;

public class ChapterResponse {
    public List<ChapterDatum> chapterData;

    public static class ChapterDatum implements Serializable {
        /**
         * Fixed version id; changing it makes entries serialized under the old id unreadable.
         */
        private static final long serialVersionUID = 1L;

        public String subjectid;
        public String chapterid;
        public String chaptername;
        public String cappdf;
        public String videoupload;
        public String type;
        public String courseid;
        public String divisionid;
    }
}
