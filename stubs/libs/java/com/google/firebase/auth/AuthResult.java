// Stand-in for Firebase Auth (a sign-in service; its library is not served by any registry
// reachable here). The app only names this type as the result of a sign-in Task.
package com.google.firebase.auth;

public interface AuthResult {
}
