/*
 * Wraps a list of videos, each with a photo, a name, a link name and the chapter id it belongs to.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class VideoResponse {
    public List<AllVideoDatum> allVideoData;

    public static class AllVideoDatum {
        public String videophoto;
        public String videoName;
        public String videolinkname;
        public String chapterid;
    }
}
