package com.valsarel.elearning.Helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Holds the app's one loading indicator. Screens call showLoader before a request and
 * dismissLoader when it ends. Only one loader is open at a time: showing a new one closes the
 * old one. Dismissing when nothing is open, twice, from a background thread or after the screen
 * has gone does no harm.
 */
public class CommonClass {

    private static final String TAG = "CommonClass";

    private static KProgressHUD loader;

    private CommonClass() {
    }

    public static synchronized void showLoader(Context context) {
        dismissLoader();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            loader = KProgressHUD.create(context)
                    .setLabel("Please wait")
                    .setCancellable(false)
                    .show();
        } catch (RuntimeException e) {
            // A window that is going away refuses new dialogs: then there is simply no loader.
            Log.w(TAG, "Loader not shown: " + e.getMessage());
            loader = null;
        }
    }

    public static synchronized void dismissLoader() {
        final KProgressHUD current = loader;
        loader = null;
        if (current == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissQuietly(current);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissQuietly(current);
                }
            });
        }
    }

    private static void dismissQuietly(KProgressHUD hud) {
        try {
            if (hud.isShowing()) {
                hud.dismiss();
            }
        } catch (RuntimeException e) {
            // The screen that owned the loader is already gone.
            Log.w(TAG, "Loader already gone: " + e.getMessage());
        }
    }
}
