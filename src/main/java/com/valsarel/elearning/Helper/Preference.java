package com.valsarel.elearning.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value values kept across restarts (the signed-in user's ids, the chosen standard,
 * "isLogedin"). A missing string reads as "", a missing boolean as false.
 */
public class Preference {

    private static final String FILE_NAME = "elearning_preference";

    private Preference() {
    }

    private static SharedPreferences get(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
