// Stand-in for Firebase (sign-in service; its library is not served by any registry reachable here).
// Only what the app uses: the exception type that phone sign-in reports failures with.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
