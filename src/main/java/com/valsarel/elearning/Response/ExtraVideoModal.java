/*
 * Holds one video link string behind a getter; the class itself has no setter.
 */
package com.valsarel.elearning.Response;

public class ExtraVideoModal {
    private String video_link;

    public String getVideo_link() {
        return video_link;
    }
}
