package com.valsarel.elearning.Utility;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.karumi.dexter.MultiplePermissionsReport;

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

    /**
     * True when storage access was refused on a version that needs it for the PDF download: below
     * Android 10. From 10 on the download manager and the app's own files need none.
     */
    public static boolean storageRefused(MultiplePermissionsReport report) {
        return !report.areAllPermissionsGranted() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Registers the receiver for the download manager's finished-download broadcast, which comes
     * from outside the app, hence exported.
     */
    public static void registerDownloadComplete(Context context, BroadcastReceiver receiver) {
        IntentFilter done = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, done, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, done);
        }
    }
}
