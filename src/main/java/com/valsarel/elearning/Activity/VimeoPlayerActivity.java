package com.valsarel.elearning.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the Vimeo video of the "videoUrl" extra (a link or a bare numeric id) in the Vimeo player
 * page, with the same screen as ActivityPlayVideo.
 */
public class VimeoPlayerActivity extends ActivityPlayVideo {

    // The first path segment made only of digits, e.g. 76979871 in https://vimeo.com/76979871.
    private static final Pattern VIMEO_ID = Pattern.compile("(?:^|/)(\\d+)(?=$|[/?#])");

    @Override
    protected String embedUrl(String videoUrl) {
        if (videoUrl == null) return null;
        Matcher matcher = VIMEO_ID.matcher(videoUrl.trim());
        if (!matcher.find()) return null;
        return "https://player.vimeo.com/video/" + matcher.group(1);
    }
}
