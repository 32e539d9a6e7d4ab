// Stand-in for the Razorpay Checkout library (a billing service: no payment can be taken here).
// open() always answers unpaid: it calls the activity's onPaymentError on the main thread.
// Nothing here ever answers paid.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    private static final int PAYMENT_CANCELED = 0;
    private static final String NOT_AVAILABLE = "Payment cancelled: billing is not available";

    public Checkout() {
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(PAYMENT_CANCELED, NOT_AVAILABLE);
            }
        });
    }
}
