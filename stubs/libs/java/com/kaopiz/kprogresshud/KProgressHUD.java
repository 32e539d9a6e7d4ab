// Stand-in for the KProgressHUD library (not served by any registry reachable here).
// A small progress dialog: a spinning ProgressBar with an optional label, built in code.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds its Dialog once, on the first show(), from the label and cancellable flag set by then, so
 * later setLabel or setCancellable calls do not change a dialog already built; the dialog never
 * closes on an outside touch.
 */
public class KProgressHUD {

    private final Context context;
    private Dialog dialog;
    private String label;
    private boolean cancellable = true;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        Dialog built = new Dialog(context);
        built.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar);
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setGravity(Gravity.CENTER);
            labelView.setPadding(0, padding / 2, 0, 0);
            content.addView(labelView);
        }
        built.setContentView(content);
        built.setCancelable(cancellable);
        built.setCanceledOnTouchOutside(false);
        return built;
    }
}
