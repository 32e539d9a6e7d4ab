/*
 * Stores the signed-in session in a private SharedPreferences file. The user record is written as
 * Gson JSON and read back into a fresh UserDetails. Clearing that record, or storing JSON that
 * cannot be parsed, makes the getter return null.
 */
package com.valsarel.elearning.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valsarel.elearning.Response.UserDetails;

/**
 * The signed-in session: the user id, the whole user record (kept as Gson JSON) and the push
 * token. Values survive restarts. Before login the user details are null and the ids are "".
 */
public class ApplicationPrefs {

    private static final String FILE_NAME = "elearning_session";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_DETAILS = "userDetails";
    private static final String KEY_FCM_TOKEN = "fcmToken";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ApplicationPrefs(Context context) {
        // Takes the application context, so a long-lived instance does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read straight after sees the new value.
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public UserDetails getUserDetails() {
        String json = preferences.getString(KEY_USER_DETAILS, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, UserDetails.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void setUserDetails(UserDetails userDetails) {
        if (userDetails == null) {
            // Removing the key, instead of storing "null", makes getUserDetails take its null
            // branch.
            preferences.edit().remove(KEY_USER_DETAILS).apply();
        } else {
            preferences.edit().putString(KEY_USER_DETAILS, gson.toJson(userDetails)).apply();
        }
    }

    public String getFCMToken() {
        return preferences.getString(KEY_FCM_TOKEN, "");
    }

    public void setFCMToken(String token) {
        preferences.edit().putString(KEY_FCM_TOKEN, token).apply();
    }
}
