// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not used from Maven Central here).
// Written from the app's calls: getInstance(), signInAnonymously() with a completion listener, signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in without an auth backend: anonymous sign-in always succeeds at once, so the caller's
 * completion listener runs with a successful task. No session is kept, so signing out has nothing to end.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAnonymously() {
        AuthResult result = new AuthResult() {
        };
        return Tasks.forResult(result);
    }

    public void signOut() {
    }
}
