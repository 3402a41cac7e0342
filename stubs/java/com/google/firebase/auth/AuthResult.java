// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth, not used from Maven Central here).
// The app only names it as the result type of the sign-in Task; it reads nothing from it.
package com.google.firebase.auth;

/** The outcome of a sign-in. */
public interface AuthResult {
}
