// Stand-in for Firebase Auth (a sign-in service; its library is not served by any registry
// reachable here). Signing in with a phone credential succeeds only when the code is the one
// PhoneAuthProvider "sent" for that verification id; the result is a real play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential != null
                && PhoneAuthProvider.isSentCode(credential.getVerificationId(), credential.getSmsCode())) {
            return Tasks.<AuthResult>forResult(new AuthResult() {
            });
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid"));
    }
}
