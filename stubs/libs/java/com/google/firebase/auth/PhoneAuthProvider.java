// Stand-in for Firebase Auth phone sign-in (a sign-in service; its library is not served by any
// registry reachable here). No SMS is sent: verifyPhoneNumber makes a random 6-digit code for a
// new verification id and writes it to the log, tag "FirebaseAuthStub", as
// "SMS to <number>: verification code <code>", then reports onCodeSent on the main thread.
// Each call (a resend too) makes a new id and a new code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class PhoneAuthProvider {

    private static final String TAG = "FirebaseAuthStub";
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+[0-9]{6,15}");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.getCallbacks();
        final String phoneNumber = options.getPhoneNumber();
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !PHONE_NUMBER.matcher(phoneNumber).matches()) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        callbacks.onVerificationFailed(
                                new FirebaseException("Invalid phone number: " + phoneNumber));
                    }
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        SENT_CODES.put(verificationId, code);
        Log.i(TAG, "SMS to " + phoneNumber + ": verification code " + code);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static boolean isSentCode(String verificationId, String smsCode) {
        if (verificationId == null || smsCode == null) {
            return false;
        }
        return smsCode.equals(SENT_CODES.get(verificationId));
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
