package com.valsarel.elearning.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small shared helpers.
 */
public class Utils {

    private static final Pattern YOUTUBE_LINK = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:[^#]*&)?v=|embed/|v/|shorts/|live/))"
                    + "([A-Za-z0-9_-]+)");
    private static final Pattern YOUTUBE_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    private Utils() {
    }

    /**
     * Returns the video id of a YouTube link (watch?v=, youtu.be/, embed/, v/, shorts/, live/
     * forms) or of a bare 11-character id, and null when the text holds none.
     */
    public static String extractYoutubeId(String link) {
        if (link == null) {
            return null;
        }
        String text = link.trim();
        if (YOUTUBE_ID.matcher(text).matches()) {
            return text;
        }
        Matcher matcher = YOUTUBE_LINK.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
