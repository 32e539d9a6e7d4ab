package com.valsarel.elearning.Utility;

import android.util.Log;

/**
 * The app's debug log, written to android.util.Log under one tag.
 */
public class LogUtil {

    private static final String TAG = "ELearning";

    private LogUtil() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
