// Stand-in for the Razorpay Checkout library (a billing service: no payment can be taken here).
// The screen that opens a checkout implements this to hear the answer.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String description);
}
